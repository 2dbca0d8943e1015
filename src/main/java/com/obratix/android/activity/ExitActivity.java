/*
 * Shows an exit-game confirmation page and hands the user's choice back to a thread that waits on
 * the caller's process id. Confirm posts {"result":0}, while the close button, cancel button and
 * back key post {"result":-1}. sendResult stores the JSON string in ActivityHelper.pidResultMap
 * under callingPid, wakes the monitor object kept for that pid in ActivityHelper.pidWaitMap, then
 * finishes the page.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds.Id;
import com.obratix.android.utils.ResourceIds.Layout2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出游戏确认窗体
 *
 * extras 中需包含 "intent"（值为 "gameexit"）与 "CallingPid"。
 */
public class ExitActivity extends BaseActivity {
	/**
	 * Key into both shared maps; it stays 0 when the extras are absent or lack "CallingPid".
	 */
	private int callingPid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//如果SDK Sdk instance对象为空，应该防止拉起页面
		if(ObraTix.getInstance() == null){
			this.finish();
		} else {
			setContentView(Layout2.exit);
			mContext = this;
			View container = findViewById(Id.exitPanel);
			container.setVisibility(View.VISIBLE);
			View contentView = findViewById(Id.closeButton);
			contentView.setVisibility(View.VISIBLE);
			final TextView logoutOrExitTip = (TextView) findViewById(Id.titleText);
			Bundle bundle = this.getIntent().getExtras();
			if(null != bundle) {
				callingPid = bundle.getInt("CallingPid");
				String tag = bundle.getString("intent");
				// Only the "gameexit" tag sets the title and wires the buttons; for any other tag,
				// only the back key produces a result.
				if(TextUtils.equals("gameexit", tag)) {
					logoutOrExitTip.setText("退出游戏");
					contentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});

					findViewById(Id.exitConfirmButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JSONObject result = new JSONObject();
							try {
								result.put("result", 0);
							} catch (JSONException e) {
								LogUtils.printExceptionStackTrace(e);
							}
							sendResult(result);
						}
					});

					findViewById(Id.exitCancelButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});

				}
			}
		}
	}

	protected void sendResult(JSONObject result) {
		if(null != result){
			// The result is stored before the notify, so a woken waiter finds its answer already
			// in the map.
			ActivityHelper.pidResultMap.put(callingPid, result.toString());
		}
		// 唤醒等待结果的线程
		Integer um = ActivityHelper.pidWaitMap.get(callingPid); 
		try {
			 // If no monitor was registered for this pid, synchronizing on null throws; the catch
			 // logs it, and the page still finishes.
			 synchronized(um)
			 {
				 um.notifyAll();
			 }
		 } 
		 catch (Exception e) {
			 LogUtils.printExceptionStackTrace(e);
		 }
		finish();
	}

	@Override
	public void onBackPressed() {
		JSONObject result = new JSONObject();
		try {
			result.put("result", -1);
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		sendResult(result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
