/*
 * Requests a verification code for a phone number through the SDK helper and turns the reply into
 * CaptchaCallback calls, reporting each failure through CollectApi. sendCaptcha passes the captcha
 * model, which may be null, along with the request. The listener hands the returned key to the
 * caller on success and picks an Action on failure. It signals the end of the request in onFinish.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

public class PhoneGetMModel {


    /**
     * Builds the report from the static SdkConfig values and swallows any Throwable, so a
     * reporting error never interrupts the listener.
     */
    public void reportRequestError(Activity activity, int is_sdk_report, String data, int error_code, String error_msg) {
        try {
            CollectApi api = new CollectApi(activity, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
            api.reportLogin(is_sdk_report, data, error_code, error_msg);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }
    }

    public void sendCaptcha(final Activity activity, String operate, String area_code, String phone_num, final CaptchModel captchModel, final CaptchaCallback captchaCallback) {

        SdkBootstrap.sdkHelper.requestPhoneCaptcha(operate, area_code, phone_num, captchModel, new SimpleTaskCallBackListener(activity) {

            @Override
            public void onSuccess(Bundle bundle) {
                String key = bundle.getString("captcha_key");
                ToastUtils.showToast(activity, "\u5df2\u53d1\u9001\u9a8c\u8bc1\u7801");
                captchaCallback.onCaptchaSent(key);

            }

            @Override
            public void onFailed(Bundle bundle) {
                int e_code = bundle.getInt("e_code");
                String msg = bundle.getString("message");
                // With a captcha model attached, the server message is shown and ONE is signalled.
                // Without one, only error code -105 signals TWO, and any other code produces no
                // callback. Every failure is still reported below.
                if (captchModel != null) {
                    ToastUtils.showToast(activity, msg);
                    captchaCallback.onAction(Action.ONE);
                } else if (e_code == -105) {
                    captchaCallback.onAction(Action.TWO);
                }
                reportRequestError(activity, 1, "", e_code, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called after super.onFinish so the caller learns that the request is over.
                captchaCallback.onRequestFinished();
            }
        });
    }

    public enum Action {
        ONE, TWO, THREE, FOUR
    }

}
