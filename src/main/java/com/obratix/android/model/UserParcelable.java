package com.obratix.android.model;

import java.io.Serializable;

/**
 * A signed-in account as UserStore keeps it. Times are milliseconds of server time.
 */
public class UserParcelable implements Serializable {
    public long uid_long;
    public String username;
    public String nickname;
    public String password;
    public String original_password;
    public String remember_passwrod;
    public String access_token;
    public String refresh_token;
    public long expire_in;
    public long long_expire_in;
    public long last_login_time;
    public String avatar;
    public String s_avatar;
    public int realname_verified;
    public int h5_paid_download;
    public int h5_paid_download_sameSign;
}
