/*
 * Fetches RSA auth data from the server on a BaseTask background thread and needs no input from
 * the bundle.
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

public class RsaAuthTask extends BaseTask {


    public RsaAuthTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        return fetchRsaAuth((String[]) objects);
    }

    protected Bundle fetchRsaAuth(String... params) {

        try {
            ObraTixAuth auth = SdkBootstrap.authApi.requestRsaAuth(context);
            bundle.putInt("code", 1);
            // The result is stored under "rsaauth", not "auth" as in the login tasks, so listeners
            // must read that key.
            bundle.putParcelable("rsaauth", auth);
        } catch (ObraTixExceptionCode e) {
            String msg = e.getErrorMessage();
            int code = e.mCode;
            // Server errors keep their code and message and are not logged. The transport failures
            // below are logged and become e_code 1 with an empty message.
            setFailure(code, msg);
        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
            setFailure(1, "");

        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            setFailure(1, "");
        }

        return bundle;

    }


}
