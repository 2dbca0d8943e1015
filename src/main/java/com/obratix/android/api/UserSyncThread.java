package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.helper.LoginHelper;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LogUtils;

/**
 * Started when a sign-in fell back to the cached account because the server was out of reach: signs the
 * account in again every few seconds until the server answers, then keeps the new access key. A refusal
 * ends it too; stopAll in task.SyncThreads ends it early.
 */
public class UserSyncThread extends Thread {
    static final int RETRY_MILLIS = 5000;
    public volatile boolean running = true;
    protected final Context context;
    protected final UserParcelable user;

    public UserSyncThread(Context context, UserParcelable user) {
        this.context = context;
        this.user = user;
    }

    protected ObraTixAuth signIn() throws Exception {
        return SdkBootstrap.authApi.requestAutoLogin(context, user.access_token, null);
    }

    protected void save() {
        new UserStore(context).saveUser(user);
    }

    @Override
    public void run() {
        while (running && user != null) {
            try {
                ObraTixAuth auth = signIn();
                if (running) {
                    LoginHelper.fill(user, auth);
                    save();
                }
                running = false;
            } catch (ObraTixExceptionCode e) {
                LogUtils.printExceptionStackTrace(e);
                running = false;
            } catch (Exception e) {
                try {
                    Thread.sleep(RETRY_MILLIS);
                } catch (InterruptedException ie) {
                    running = false;
                }
            }
        }
    }
}
