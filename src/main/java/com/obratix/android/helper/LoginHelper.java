/*
 * Turns a server sign-in answer into a stored account. fill copies the ObraTixAuth fields onto a
 * UserParcelable, saveLoginUser then writes it as the current user, and the password paths also
 * add it to the SessionStore cache. The singleton gets its context from init, which must run
 * before any saving method, since every store is built from that context.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.model.SessionStore;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCache;

/**
 * Keeps signed-in accounts: the current one in UserStore, and those signed in with a password in the
 * SessionStore cache by user name (UsernameLoginTask signs in from it when the server is out of reach).
 */
public class LoginHelper {
    private static LoginHelper instance;
    private Context context;

    public static LoginHelper getInstance() {
        // Created lazily; the one instance and its context are shared by every caller.
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public LoginHelper init(Activity activity) {
        context = activity.getApplicationContext();
        return this;
    }

    /** Copies the server's answer into the account. */
    public static void fill(UserParcelable user, ObraTixAuth auth) {
        // An empty mid leaves uid_long as it was. A non-numeric mid throws NumberFormatException,
        // and so do non-numeric expiry values below.
        if (!TextUtils.isEmpty(auth.mMid)) {
            user.uid_long = Long.parseLong(auth.mMid);
        }
        user.access_token = auth.mAccessKey;
        // The refresh token is set to the same access key as access_token.
        user.refresh_token = auth.mAccessKey;
        user.nickname = auth.mUName;
        // An empty expiry string becomes 0.
        user.expire_in = TextUtils.isEmpty(auth.mExpires) ? 0 : Long.parseLong(auth.mExpires);
        user.long_expire_in = TextUtils.isEmpty(auth.mLongExpires) ? 0 : Long.parseLong(auth.mLongExpires);
        user.avatar = auth.mAvatar;
        user.s_avatar = auth.mBig_Avatar;
        user.realname_verified = auth.realname_verified;
        // The sign-in time comes from SdkConfig's server clock, not the device clock.
        user.last_login_time = SdkConfig.getServerTime();
    }

    public void saveLoginUser(UserParcelable user, ObraTixAuth auth) {
        fill(user, auth);
        saveUser(user);
    }

    public void saveAccount(UserParcelable user, ObraTixAuth auth) {
        saveLoginUser(user, auth);
    }

    public void savePasswordLoginUser(UserParcelable user, ObraTixAuth auth) {
        saveLoginUser(user, auth);
        cache(user);
    }

    /** Caches the account signed in as `account` with `password` (nothing without a name). */
    public void saveAuth(ObraTixAuth auth, String account, String password) {
        // Without an account name there is no cache key, so nothing is stored.
        if (!TextUtils.isEmpty(account)) {
            UserParcelable user = new UserParcelable();
            user.username = account;
            user.password = password;
            fill(user, auth);
            cache(user);
        }
    }

    public void saveUser(UserParcelable user) {
        new UserStore(context).saveUser(user);
    }

    public void clearTourist() {
        new TouristUserStore(context).clear();
    }

    private void cache(UserParcelable user) {
        SessionStore store = new SessionStore(context);
        UserinfoCache cache = store.loadUserinfoCache();
        // The cache is keyed by user name, so signing in again under the same name replaces the
        // earlier entry, password included.
        cache.mUserinfoList.put(user.username, user);
        store.saveUserinfoCache(cache);
    }
}
