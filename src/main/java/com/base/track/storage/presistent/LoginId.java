/*
 * Binds the "LOGINID" preference key to a string identity using the pass-through STRING
 * serializer, so the stored text is the id itself.
 */
package com.base.track.storage.presistent;

import android.content.SharedPreferences;

import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.config.PersistentLoader;

import java.util.concurrent.Future;

/**
 * The last logged-in user id; null before any login.
 */
public class LoginId extends PersistentIdentity<String> {
    public LoginId(Future<SharedPreferences> preferences) {
        super(preferences, "LOGINID", PersistentLoader.STRING);
    }
}
