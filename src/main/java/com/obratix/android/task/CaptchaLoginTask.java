/*
 * Completes a login with a captcha on a background thread, reading the operation value under
 * "captcha" and the captcha model from the shared bundle.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;

public class CaptchaLoginTask extends BaseTask {


    public CaptchaLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        return loginWithCaptcha((String[]) objects);
    }

    protected Bundle loginWithCaptcha(String... params) {
        String operate = bundle.getString("captcha");
        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");
        // Without a captcha model, the type and the token are both sent as empty strings, and the
        // null model itself is still passed on.
        String captcha_type = captchModel != null ? captchModel.getCaptcha_type() : "";
        String ctoken = captchModel != null ? captchModel.getCtoken() : "";
        ObraTixAuth auth = null;
        try {
            auth = SdkBootstrap.authApi.requestCaptchaLogin(context, operate, captcha_type, ctoken, captchModel);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            String msg = e.getErrorMessage();
            int errorCode = e.mCode;
            String newConfigStr = "";
            // Only server exceptions are caught here. The failure always carries a "jsonStr"
            // entry, which is left empty when there is no extra config or its conversion throws.
            try {
                if (e.newConfig != null) {
                    newConfigStr = e.newConfig.toString();
                }
            } catch (Throwable te) {

            }
            setFailureWithJson(errorCode, msg, newConfigStr);
        }


        return bundle;

    }


}
