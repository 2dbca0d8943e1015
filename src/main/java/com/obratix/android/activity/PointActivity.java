/*
 * Shows a fixed prompt and, when it is closed by the button or back key, returns result 1 to the
 * waiting caller. onCreate copies SDK settings and the caller's pid from the intent extras and
 * wires the close button to onBackPressed. onBackPressed builds the JSON, and finishWithJson
 * stores it in ActivityHelper.pidResultMap under callingPid. It then wakes the thread waiting on
 * that pid's pidWaitMap entry before finishing.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class PointActivity extends BaseActivity{

    private TextView titleText;
    private Button closeButton;
    private Bundle extras;
    /**
     * Per instance here, unlike NoticeActivity. It stays 0 when onCreate returns before reading
     * the extras.
     */
    private int callingPid;


    protected void finishWithJson(JSONObject data) {
        if (data != null) {
            ActivityHelper.pidResultMap.put(callingPid, data.toString());
        }
        Integer waitInt = ActivityHelper.pidWaitMap.get(callingPid);
        try {
            // notifyAll needs this object's monitor, and the result is stored first so the woken
            // thread can read it.
            synchronized (waitInt) {
                waitInt.notifyAll();
            }
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        JSONObject data = new JSONObject();
        try {
            // The result is the string "1", not a number, so the stored text is {"result":"1"}.
            data.put("result", "1");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finishWithJson(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }

        setContentView(ResourceIds.Layout2.point);
        extras = getIntent().getExtras();
        // Any other intent value returns with the layout shown but without a title or close
        // listener.
        if (extras == null || !extras.getString("intent").equals("point")) {
            return;
        }
        SdkConfig.appId = extras.getString("appId");
        SdkConfig.channel = extras.getString("channel");
        SdkConfig.serverId = extras.getString("serverId");
        SdkConfig.merchantId = extras.getString("merchantId");
        SdkConfig.key = extras.getString("key");
        SdkConfig.appKey = extras.getString("appKey");
        callingPid = extras.getInt("CallingPid");
        titleText = (TextView) findViewById(ResourceIds.Id.title);
        titleText.setText("提示");
        closeButton = (Button) findViewById(ResourceIds.Id.pointClose);
        closeButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    onBackPressed();
                }
        });
    }

}
