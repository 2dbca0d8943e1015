/*
 * Shows the license text and returns the user's agree or disagree choice as an activity result
 * code. The text comes from the asset "license.txt", with the literal placeholders "GameName" and
 * "CPName" replaced from SdkConfig. Each of the three buttons first records the choice for the uid
 * through AgreementRecorder, then finishes. The result code is picked from the entry type passed
 * in the extras.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds.Id;
import com.obratix.android.utils.ResourceIds.Layout2;

import java.io.IOException;
import java.io.InputStream;

public class LicenseAgreementActivity extends BaseActivity{
	/**
	 * Keys for the extras: IN_TYPE carries one of the four IN_TYPE_* values, and UID names the
	 * account whose choice is recorded.
	 */
	public static final String IN_TYPE = "IN_TYPE";
	public static final String UID = "UID";
	public static final String IN_TYPE_USER_LOGIN = "IN_TYPE_USER_LOGIN";
	public static final String IN_TYPE_TOUR_AUTO_LOGIN = "IN_TYPE_TOUR_AUTO_LOGIN";
	public static final String IN_TYPE_TOUR_LOGIN = "IN_TYPE_TOUR_LOGIN";
	public static final String IN_TYPE_USER_AUTO_LOGIN = "IN_TYPE_USER_AUTO_LOGIN";
	/**
	 * Each entry type has its own agree/disagree pair, so the caller can tell both the flow and
	 * the choice from the result code alone, e.g. a tourist login that is refused returns 1006.
	 */
	public static final int USER_LOGIN_RESULT_AGREE = 1001;
	public static final int USER_LOGIN_RESULT_DISAGREE = 1002;
	public static final int TOUR_AUTO_LOGIN_RESULT_AGREE = 1003;
	public static final int TOUR_AUTO_LOGIN_RESULT_DISAGREE = 1004;
	public static final int TOUR_LOGIN_RESULT_AGREE = 1005;
	public static final int TOUR_LOGIN_RESULT_DISAGREE = 1006;
	public static final int USER_AUTO_LOGIN_RESULT_AGREE = 1007;
	public static final int USER_AUTO_LOGIN_RESULT_DISAGREE = 1008;
	
	private String inType;
	private String uid;
	private AgreementRecorder recorder;

	private String readAssetText(Context context, String name) {
		String text = "";
		try {
			InputStream inputStream;
			// Opens the file through AssetManager first and falls back to a classloader resource
			// under "assets/". The buffer is sized from available() and filled with one read, then
			// decoded as UTF-8. On any exception the method returns a readable error message
			// instead of the license text.
			try {
				inputStream = context.getAssets().open(name);
			} catch (IOException e) {
				inputStream = context.getClass().getClassLoader().getResourceAsStream("assets/" + name);
			}

			int len = inputStream.available();
			byte[] buffer = new byte[len];

			inputStream.read(buffer);
			inputStream.close();
			text = new String(buffer, "utf-8");

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			text = "读取错误，请检查文件名";
		}
		return text;
	}
	
	private void finishWithAgreement(boolean agree){
		// An inType that matches no case leaves -1, the same value as Activity.RESULT_OK.
		int result = -1;
		switch (inType){
		case IN_TYPE_USER_LOGIN:
			result = agree ? USER_LOGIN_RESULT_AGREE : USER_LOGIN_RESULT_DISAGREE;
		    break;
		case IN_TYPE_TOUR_AUTO_LOGIN:
			result = agree ? TOUR_AUTO_LOGIN_RESULT_AGREE : TOUR_AUTO_LOGIN_RESULT_DISAGREE;
			break;
		case IN_TYPE_TOUR_LOGIN:
			result = agree ? TOUR_LOGIN_RESULT_AGREE : TOUR_LOGIN_RESULT_DISAGREE;
			break;
		case IN_TYPE_USER_AUTO_LOGIN:
			result = agree ? USER_AUTO_LOGIN_RESULT_AGREE : USER_AUTO_LOGIN_RESULT_DISAGREE;
			break;
		}
		setResult(result);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//如果SDK Sdk instance对象为空，应该防止拉起页面
		if(ObraTix.getInstance() == null){
			this.finish();
		} else {
			setContentView(Layout2.licenseAgreement);
			
			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null){
				inType = bundle.getString(IN_TYPE);
				uid = bundle.getString(UID);
			}
			// Created before the buttons are wired; every button handler writes through it.
			recorder = new AgreementRecorder(this);
			
			TextView textView = (TextView) findViewById(Id.licenseText);
			String text = readAssetText(this, "license.txt");
			String gameName = SdkConfig.getInstance().gameName;
			String provider = SdkConfig.getInstance().cpName;
			// Replaces every occurrence of each placeholder, not only the first.
			text = text.replace("GameName", gameName).replace("CPName", provider);
			textView.setText(text);
			
			findViewById(Id.agreeButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choice is saved before the result code is set and the page finishes.
					recorder.saveAgreement(uid, true);
					finishWithAgreement(true);
				}
			});
			
			findViewById(Id.disagreeButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recorder.saveAgreement(uid, false);
					finishWithAgreement(false);
				}
			});
			
			findViewById(Id.closeButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing counts as disagreeing: it is recorded as false and returns the
					// DISAGREE code.
					recorder.saveAgreement(uid, false);
					finishWithAgreement(false);
				}
			});
		}
	}
	
	/**
	 * Left empty so that back does nothing; the page can only be left through one of the three
	 * buttons, each of which records a choice and sets a result code.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
