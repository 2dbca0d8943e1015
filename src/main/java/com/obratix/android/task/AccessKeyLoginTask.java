/*
 * Logs in with an access key that a BaseTask background thread reads from the task bundle under
 * "access_key".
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

public class AccessKeyLoginTask extends BaseTask {


    public AccessKeyLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        return loginWithAccessKey((String[]) objects);
    }


    /**
     * The varargs are not read; all input comes from the shared bundle. Success writes code 1 and
     * the auth object. A server exception keeps its own code and message, while HTTP and I/O
     * exceptions both become e_code 1 with an empty message, so the listener cannot tell those two
     * apart.
     */
    protected Bundle loginWithAccessKey(String... params) {
        String accessKey = bundle.getString("access_key");
        try {
            ObraTixAuth auth = SdkBootstrap.authApi.requestAccessKeyLogin(context, accessKey);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {

            LogUtils.printExceptionStackTrace(e);
            setFailure(e.mCode, e.getErrorMessage());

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
