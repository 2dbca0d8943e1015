/*
 * Exposes methods to JavaScript in a web page, and converts the page's JSON reply into a way of
 * closing the host activity. finishWithJson parses the reply and then takes one of three paths. It
 * may finish the activity with result code 3002 and a type code in the extras, or dispatch a
 * "cb_web" callback through CallbackManager, or, in the "agreement" flow, hand the raw JSON to the
 * OnBackListener. The activity, flow type and listener are fixed at construction.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obratix.android.CallbackManager;

import org.json.JSONObject;

public class JSBridge {
	private Activity activity;
	public static final int JSBRIDGE_FINISH = 3002;
	public static final String TYPE_JS = "type_js";
	public static final String TYPE_JSON = "type_json";
	public static final String TYPE_EVENT = "event";
	public static final String TYPE_STATE = "state";
	public OnBackListener mListener;
	private String flowType;
	
	public JSBridge(Activity activity, String flowType,OnBackListener listener){
	    this.activity = activity;
	    this.flowType = flowType;
		mListener = listener;
	}
	
	
	private void finishWithResult(Activity activity,String type,String result){
		Intent intent = new Intent();
		intent.putExtra(TYPE_JS, type);
		intent.putExtra(TYPE_JSON, result);
		// The caller's onActivityResult sees JSBRIDGE_FINISH, with the type code under "type_js"
		// and the raw JSON under "type_json".
		activity.setResult(JSBRIDGE_FINISH,intent);
		activity.finish();
	}
	
	private void finishAndCallback(Activity activity, String type, String result, String event, String state){
		// Only the type and the state go into the "cb_web" bundle, under "type_js" and "state".
		activity.finish();
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_JS, type);
		bundle.putString(TYPE_STATE, state);
		CallbackManager.getInstance().dispatch("cb_web", bundle);
	}
	
	@JavascriptInterface
	public void finishWithJson(String result){
		// An "event" of "1" wins over any type. Otherwise, type "1" or "2" maps to "2" when status
		// is "0" and to "1" for any other status. Because a missing status counts as "0",
		// {"type":"1"} yields "2" and {"type":"2","status":"5"} yields "1". Type "0" maps to "0".
		// An unknown type, a parse failure or an empty string all yield "-1".
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				String type,state,event;
				type = jsonObject.optString("type");
				state = "0";
				event = "-1";
				if(jsonObject.has("status")){
					state = jsonObject.optString("status");
				}
				if(jsonObject.has("event")){
					event = jsonObject.optString("event");
				}
				
				if(TextUtils.equals("1", event)){
					if(TextUtils.equals("agreement", flowType)){
						// In the agreement flow the activity is not finished here; the listener
						// decides what happens.
						mListener.onClick(result);
					}else{
					    this.finishAndCallback(activity, type, result, event, state);						
					}
				}else if(TextUtils.equals("1", type) || TextUtils.equals("2", type)){
					if(TextUtils.equals("0", state)){
						finishWithResult(activity, "2", result);
					}else{
						finishWithResult(activity, "1", result);
					}
				}else if(TextUtils.equals("0", type)){
					finishWithResult(activity, "0", result);
				}else{
					finishWithResult(activity, "-1", result);
				}
			}catch (Throwable t){
				finishWithResult(activity, "-1", result);
			}
		}else{
			finishWithResult(activity, "-1", result);
		}
	}

	@JavascriptInterface
	public void goBackNativeWithJson(final String json) {
		// The argument is ignored; the activity finishes with an empty type and an empty result.
		finishWithResult(activity, "", "");
	}
	public void makeToast(final String text){
		// Posted to the UI thread so that it can be called from any thread, including the
		// JavaScript bridge thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public interface OnBackListener {
		void onClick(String info);
	}
}
