/*
 * Logs in with a username and password. When the server refuses with certain codes or cannot be
 * reached, it accepts the login from the session cache if the entered password matches the cached
 * one. Server errors also bring back an RSA object, a captcha flag and a limit message, which are
 * copied into the bundle for the listener. The network fallback in go also restarts the shared
 * userinfo sync thread; the server-code fallback does not.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.UserinfoSyncThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RsaAuthParcelable;
import com.obratix.android.model.SessionStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class UsernameLoginTask extends BaseTask {
    /**
     * These defaults are sent back when neither the reply nor the error supplies a value.
     */
    String needCaptcha = "0";
    String limitAlertMessage = "";

    public UsernameLoginTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        return loginWithUsername((String[]) objects);
    }

    protected Bundle loginWithUsername(String... params) {
        String username = bundle.getString("username");
        String password = bundle.getString("password");
        String _3un = bundle.getString("uid");
        String accessKey = bundle.getString("access_key");
        CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");

        try {
            ObraTixAuth auth = SdkBootstrap.authApi.requestLogin(context, username, password, _3un, accessKey, captchModel);
            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);
            // The captcha flag is written on success as well as on server errors, so the listener
            // finds "need_captch" in both cases.
            needCaptcha = auth.need_captch;
            bundle.putString("need_captch", needCaptcha);

        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            int code = e.mCode;
            if (e.newConfig != null) {
                // Each field is read in its own try block, so a missing or mistyped entry leaves
                // only that field at its default.
                try {
                    RsaAuthParcelable rsaAuthMRsa = (RsaAuthParcelable) e.newConfig.get("rsaAuthMRsa");
                    bundle.putParcelable("rsaAuthMRsa", rsaAuthMRsa);
                } catch (Throwable th) {

                }
                try {
                    needCaptcha = e.newConfig.getString("need_captch");
                } catch (Throwable th) {

                }
                try {
                    limitAlertMessage = e.newConfig.getString("limit_alert_message");
                } catch (Throwable th) {

                }
            }
            bundle.putString("need_captch", needCaptcha);
            bundle.putString("limit_alert_message", limitAlertMessage);

            // For these two codes the cached user is looked up by username. The login succeeds
            // only if that user has uid_long above 0 and the same password, compared with
            // TextUtils.equals so that nulls do not throw. Example: cached uid_long 7 with a
            // matching password gives code 1 with the cached auth. A wrong password falls through
            // to setFailure with the server code.
            if (code == 60006 || code == 60005) {
                SessionStore userStore = new SessionStore(context);
                UserinfoCache userinfoCache = userStore.loadUserinfoCache();
                if (userinfoCache.mUserinfoList.size() > 0) {
                    UserParcelable parcelable = userinfoCache.mUserinfoList.get(username);
                    if (parcelable != null && parcelable.uid_long > 0 && TextUtils.equals(parcelable.password, password)) {
                        ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(parcelable);
                        bundle.putInt("code", 1);
                        bundle.putParcelable("auth", auth);
                        // Returning here skips setFailure, but the captcha flag and limit message
                        // written above stay in the bundle.
                        return bundle;
                    }
                }
            }
            setFailure(code, e.getErrorMessage());
        } catch (HttpException e) {
            go(username, password, _3un, accessKey, captchModel, e);
        } catch (IOException e) {
            go(username, password, _3un, accessKey, captchModel, e);
        }

        return bundle;

    }

    /**
     * Handles both HTTP and I/O failures with the same cache check as the server-code fallback. On
     * a match it stops the sync threads and starts a userinfo sync thread with the cached user and
     * the original login inputs before returning success. Otherwise the exception is logged and
     * e_code 1 is set with an empty message.
     */
    private void go(String username, String password, String _3un, String accessKey, CaptchModel captchModel, Exception e) {


        SessionStore tempUserStore = new SessionStore(context);
        if (tempUserStore != null) {
            UserinfoCache userinfoCache = tempUserStore.loadUserinfoCache();
            if (userinfoCache != null && userinfoCache.mUserinfoList.size() > 0) {
                UserParcelable parcelable = userinfoCache.mUserinfoList.get(username);
                if (parcelable != null && parcelable.uid_long > 0 && TextUtils.equals(parcelable.password, password)) {
                    SyncThreads.stopAll();
                    SyncThreads.userinfoSyncThread = new UserinfoSyncThread(context, parcelable, _3un, accessKey, captchModel);
                    SyncThreads.userinfoSyncThread.start();

                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(parcelable);
                    bundle.putInt("code", 1);
                    bundle.putParcelable("auth", auth);
                    return;
                }
            }
        }
        LogUtils.printExceptionStackTrace(e);
        setFailure(1, "");
    }


}
