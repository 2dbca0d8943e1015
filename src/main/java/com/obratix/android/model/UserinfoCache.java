package com.obratix.android.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Accounts that signed in with a password, by user name, for signing in while the server is
 * out of reach.
 */
public class UserinfoCache implements Serializable {
    public HashMap<String, UserParcelable> mUserinfoList = new HashMap<>();
}
