/*
 * Shows an announcement fetched at start-up, then either sends the caller on to login or hands
 * back a result. onCreate copies SDK settings and the caller's pid from the intent extras, shows a
 * loading dialog and runs loadNotice on a background task. showNotice closes the dialog and fills
 * in text, starts loadImage, or leaves through onBackPressed when the result is not 1. Leaving
 * starts login for callingPid when the notice is closable. Otherwise it stores an error JSON in
 * ActivityHelper.pidResultMap under callingPid and wakes the thread waiting on that pid's
 * pidWaitMap entry.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.NoticeInfo;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.api.AuthApi;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.BitmapHelper;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity{


    private Context context;
    private TextView titleText;
    private Button closeButton;
    /**
     * Starts true, so a back press before the notice arrives goes to login. showNotice then
     * overwrites it from the notice's closable flag.
     */
    private boolean closable=true;

    private View contentContainer ;
    private TextView contentText;
    private ImageView contentImage;

    private Bundle extras;
    /**
     * Static, so it is shared by all instances and holds the pid from the last onCreate that read
     * the extras.
     */
    private static int callingPid;
    private final int okCode = 1;
    private final int initialCode = 0 ;
    
    /**
     * Any message, whatever its what value, starts login for callingPid and closes the screen.
     * fetchNotice sends an empty one when the request fails.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
    	@Override
    	public void handleMessage(Message msg) {
    		new ActivityHelper(NoticeActivity.this).startLogin(callingPid, false);
    		finish();
    	}
    };

    /**
     * Downloads the bitmap at url on a background task and shows it scaled in the given view. A
     * null bitmap leaves the view unchanged.
     */
    private void loadImage(View view,final String url)
    {
        BaseTask.executeTask(new AsyncTask<View,String,Bitmap>(){
            private ImageView imageView;
            @Override
            protected Bitmap doInBackground(View... params) {
            	return loadBitmap(params);
            }
            
            @Override
            protected void onProgressUpdate(String... values) {
            	showProgressError(values);
            }
            
            @Override
            protected void onPostExecute(Bitmap result) {
            	showBitmap(result);
            }
            
            protected Bitmap loadBitmap(View... params){
            	// Kept in a field because onPostExecute receives only the bitmap and still needs
            	// to know which view to draw into.
            	imageView = (ImageView) params[0];
            	Bitmap data = null;
                try {
                	data = AuthApi.downloadBitmap(context,url);
				} catch (ObraTixExceptionCode e) {
					LogUtils.printExceptionStackTrace(e);
					// publishProgress hands the text to onProgressUpdate on the UI thread, so the
					// error toast is raised there and not on the worker thread.
					publishProgress("获取失败: " + e.getErrorMessage());
				}
                return data;
            };
            
            protected void showBitmap(Bitmap data){
            	if (data!=null) {
                    BitmapHelper.setScaledImageBitmap(imageView, data);
				}
            	
            };
            
            protected void showProgressError(String... values){
            	if (values!=null) {
                    ToastUtils.showErrorToast(context, values[0]);
				}
            };

        }, view);

    }

    /**
     * Fetches the notice on a background task. On failure it logs the error and messages the
     * handler, which goes to login, while the task still completes with null.
     */
    private void loadNotice() {

        BaseTask.executeTask(new AsyncTask<String,String,NoticeInfo>(){
            @Override
            protected NoticeInfo doInBackground(String... params) {
            	return fetchNotice(params);
            }
            
            @Override
            protected void onProgressUpdate(String... values) {
            	showErrorMessage(values);
            }
            
            @Override
            protected void onPostExecute(NoticeInfo result) {
            	showNotice(result);
            }
            
            protected NoticeInfo fetchNotice(String... params){
            	NoticeInfo data = null;
                try {
                    data = AuthApi.fetchNotice(context);
                } catch (ObraTixExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                    String message = e.getErrorMessage();
                    Message message2 = new Message();
                    handler.sendMessage(message2);
                }
                return data;
            };
            protected void showNotice(NoticeInfo data){
            	// Dismissed first so the loading dialog from onCreate closes whatever the outcome.
            	// A null notice does nothing more here, since the handler message already handles
            	// leaving.
            	LoadingDialog.dismissProgress();
            	if (null != data) {
                    int result = data.getResult();
                    // Example: closable 1 sets true; 0 or any other value sets false, so a later
                    // back press reports error 91001 instead of going to login.
                    if (data.getClosable() == 1) {
                        closable=true;
                    } else {
                        closable=false;
                    }
                    // Result 1 shows content: type 1 fills the text view, type 2 loads the image
                    // URL, and any other type leaves the container hidden. Any other result leaves
                    // at once, using the closable value just set.
                    if (result == 1 ){
                        int contentType = data.getContentType();
                        if(contentType == 1){
                            String text = data.getText();
                            contentText.setText(text);
                            contentContainer.setVisibility(View.VISIBLE);
                            contentText.setVisibility(View.VISIBLE);
                        } else if (contentType == 2){
                            String imgUrl = data.getImageUrl();
                            loadImage(contentImage,imgUrl);
                            contentContainer.setVisibility(View.VISIBLE);
                            contentImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        onBackPressed();
                    }
                } 
            };
            protected void showErrorMessage(String... values){
            	if (values!=null) {
                    ToastUtils.showErrorToast(context, values[0]);
				}
            };
        }, "");
    }

    /**
     * Stores the JSON string before notifying, so a thread waiting on the pid's Integer finds its
     * result on waking. notifyAll must run while holding that same object's monitor, hence the
     * synchronized block.
     */
    protected void finishWithJson(JSONObject data) {
        if (data != null) {
            ActivityHelper.pidResultMap.put(callingPid, data.toString());
        }
        Integer waitInt = ActivityHelper.pidWaitMap.get(callingPid);
        try {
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
        // Closable notices continue to login with the same pid. Non-closable ones end the flow
        // with result -1 and error 91001, whose text comes from ErrorMessages.
        if (closable) {
            new ActivityHelper((Activity)context).startLogin(callingPid, false);
            finish();
        } else {
            JSONObject data = new JSONObject();
            try {
                data.put("result", -1);
                data.put("error_code", 91001);
                data.put("error_msg", ErrorMessages.getMessage(91001));
            } catch (Exception ex) {
                LogUtils.printExceptionStackTrace(ex);
            }
            finishWithJson(data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an ObraTix instance the screen closes before any layout or extras are touched.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }

        setContentView(ResourceIds.Layout2.notice);
        context = this;
        extras = getIntent().getExtras();
        // An intent value other than notice leaves the layout shown but skips all setup and
        // loading.
        if (extras == null || !extras.getString("intent").equals("notice")) {
            return;
        }
        try {
            // Copied into the static SdkConfig fields before loadNotice starts. A failure here is
            // only logged and setup carries on.
            SdkConfig.appId = extras.getString("appId");
            SdkConfig.channel = extras.getString("channel");
            SdkConfig.serverId = extras.getString("serverId");
            SdkConfig.merchantId = extras.getString("merchantId");
            SdkConfig.key = extras.getString("key");
            SdkConfig.appKey = extras.getString("appKey");
            callingPid = extras.getInt("CallingPid");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        contentContainer = findViewById(ResourceIds.Id.noticeContent);
        contentText = (TextView) findViewById(ResourceIds.Id.noticeText);
        contentImage = (ImageView) findViewById(ResourceIds.Id.noticeImage);
        closeButton = (Button) findViewById(ResourceIds.Id.noticeClose);
        titleText = (TextView) findViewById(ResourceIds.Id.title);
        // Closing by button goes through the same path as the back key.
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText("公告");
        // Stays hidden until showNotice has text or an image to show.
        contentContainer.setVisibility(View.GONE);
        LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
        loadNotice();
    }

    @Override
    protected void onDestroy() {
        // Drops pending handler messages so a late failure message cannot start login after the
        // screen is gone.
        if (handler!=null) {
			handler.removeCallbacksAndMessages(null);
		}
        LoadingDialog.dismissProgress();
        super.onDestroy();
    }

}
