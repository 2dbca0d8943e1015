package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;

/**
 * UserSyncThread for an account signed in offline with its cached password: it signs in with the password.
 */
public class UserinfoSyncThread extends UserSyncThread {
    private final String uid;
    private final String accessKey;
    private final CaptchModel captchModel;

    public UserinfoSyncThread(Context context, UserParcelable user, String uid, String accessKey, CaptchModel captchModel) {
        super(context, user);
        this.uid = uid;
        this.accessKey = accessKey;
        this.captchModel = captchModel;
    }

    @Override
    protected ObraTixAuth signIn() throws Exception {
        return SdkBootstrap.authApi.requestLogin(context, user.username, user.password, uid, accessKey, captchModel);
    }
}
