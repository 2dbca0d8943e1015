/*
 * Logs in with an ID token read from the bundle under "id_token". On a server error it passes back
 * extra fields that the server attached to the error.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class IdTokenLoginTask extends BaseTask {
    /**
     * These defaults stay when the error carries no extra config or lacks these keys, so the
     * bundle then receives empty strings rather than no entry.
     */
    String limitAlertMessage = "";
    String openId = "";

    public IdTokenLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        return loginWithIdToken((String[]) objects);
    }


    protected Bundle loginWithIdToken(String... params) {
        String id_token = bundle.getString("id_token");
        try {
            ObraTixAuth auth = SdkBootstrap.authApi.requestIdTokenLogin(context, id_token);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            int code = e.mCode;
            if (e.newConfig != null) {

                // Each key is read in its own try block, so a missing limit message does not stop
                // the openId from being read.
                try {
                    limitAlertMessage = e.newConfig.getString("limit_alert_message");
                } catch (Throwable th) {

                }
                try {
                    openId = e.newConfig.getString("openId");
                } catch (Throwable th) {

                }
            }
            bundle.putString("limit_alert_message", limitAlertMessage);
            bundle.putString("openId", openId);
            setFailure(code, e.getErrorMessage());

        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
            // HTTP and I/O failures carry e_code 1 and no message, and they write neither extra
            // field.
            setFailure(1, "");
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            setFailure(1, "");
        }

        return bundle;

    }


}
