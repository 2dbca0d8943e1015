/*
 * Wraps a non-cancelable ProgressDialog for one Activity, posting each show and dismiss to the UI
 * thread with runOnUiThread. A dialog already on screen is reused by replacing its message;
 * otherwise a new one is created and shown.
 */
package com.obratix.android.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class ObraTixLoading {
	private ProgressDialog progressDialog;
	private Activity activity;

	public ObraTixLoading(Activity activity) {
		this.activity = activity;
	}

	private void showWithMessage(final CharSequence message) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					// Repeated show calls only change the text, so at most one dialog from this
					// object is open.
					progressDialog.setMessage(message);
				} else {
					dismiss();
					progressDialog = new ProgressDialog(activity);
					progressDialog.setCancelable(false);
					progressDialog.setMessage(message);
					progressDialog.show();
				}
			}

		};
		activity.runOnUiThread(run);
	}

	public void dismiss() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Any exception from dismiss is swallowed, and in that case progressDialog keeps
				// its reference.
				try{
					if (isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}catch(Exception e){
					
				}
			}
		};
		activity.runOnUiThread(run);
	}

	public boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public void show() {
		showWithMessage("加载中");
	}

	public void show(int resId) {
		// The resource is resolved through the activity before posting, so the message is the
		// activity's localized text.
		CharSequence text = activity.getText(resId);
		showWithMessage(text);
	}
}
