/*
 * Keeps one shared spinner progress dialog tied to the activity that last showed it. showProgress
 * builds a new dialog only for a different context, dismissing the old one first, then reapplies
 * title, message and flags and shows it. dismissProgress hides it only while it is showing and its
 * activity is not finishing. Exceptions in either method are logged, not thrown.
 */
package com.obratix.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
	private static Activity activity;
	private static ProgressDialog progressDialog = null;

	public static void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()
					&& activity != null && !activity.isFinishing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	@SuppressWarnings("deprecation")
	public static void showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		try {
			if (context != null) {

				if (activity != context) {
					dismissProgress();
					progressDialog = new ProgressDialog(context);
					activity = (Activity) context;
				}

				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(indeterminate);
				progressDialog.setCancelable(cancelable);
				progressDialog.setCanceledOnTouchOutside(cancelable);
				progressDialog.show();
			}
		} catch (Throwable t) {
			LogUtils.printThrowableStackTrace(t);
		}
	}
}
