/*
 * Fetches a captcha description through the SDK helper, tells the caller which kind of captcha to
 * show through CaptchaCallback, and reports each outcome through CollectApi. startCaptcha hands
 * the helper a listener bound to the activity. The success branch picks an Action from the
 * result's captcha type, and the success and failure branches both end in reportCaptchaError,
 * which reads the static SdkConfig values.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

public class CaptchaMModel {

    public void startCaptcha(final Activity activity, final CaptchaCallback callback) {
        SdkBootstrap.sdkHelper.requestCaptcha(new SimpleTaskCallBackListener(activity) {


            @Override
            public void onSuccess(Bundle bundle) {
                if (bundle != null) {
                    // The result is stored under the key "captchResult". A bundle without that
                    // entry is handled like a missing result: it only shows a toast and sends no
                    // report.
                    CaptchaResult result = bundle.getParcelable("captchResult");
                    if (result == null) {
                        ToastUtils.showToast(activity,"");
                    } else {
                        // Types are compared with TextUtils.equals, so a null type matches neither
                        // branch. A type other than "geetest" or "img" gets no callback but is
                        // still reported below.
                        if (TextUtils.equals("geetest", result.getCaptchaType())) {
                            callback.onCaptchaLoaded(Action.GEETEST, result);

                        } else if (TextUtils.equals("img", result.getCaptchaType())) {
                            callback.onCaptchaLoaded(Action.IMG, result);
                        }

                        // A successful fetch is reported too, flagged with is_sdk_report 0 and
                        // error code 0 instead of the 1 used on the failure paths.
                        reportCaptchaError(activity, 0, "", 0, "");
                    }
                } else {
                    ToastUtils.showToast(activity,"");
                    reportCaptchaError(activity, 1, "", -9999, "bundle is null");
                }
            }

            @Override
            public void onFailed(Bundle bundle) {
                ToastUtils.showToast(activity,"");
                int e_code = bundle.getInt("e_code");
                String msg = bundle.getString("message");
                reportCaptchaError(activity, 1, "", e_code, msg + "----start_captcha");
            }
        });
    }


    public void reportCaptchaError(Activity activity, int is_sdk_report, String data, int error_code, String error_msg) {
        try {
            // Any Throwable from building or sending the report is only logged, so it never
            // reaches the listener that called this.
            CollectApi api = new CollectApi(activity, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
            api.reportLogin(is_sdk_report, data, error_code, error_msg);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }
    }

    public enum Action {
        GEETEST, IMG
    }

}
