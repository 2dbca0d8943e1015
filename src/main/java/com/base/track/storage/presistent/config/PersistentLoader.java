/*
 * Starts an asynchronous read of the private preferences file on FutureThreadPool and caches one
 * identity per key on top of that pending Future. initLoader must run before loadPersistent,
 * because identities take whatever Future is held when they are built, null if none. Calling
 * initLoader again clears the cache, so later lookups build new identities on the new Future,
 * while ones already handed out keep the old one. Both methods lock the class, so a lookup never
 * sees a half-reset cache.
 */
package com.base.track.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.track.storage.presistent.LoginId;
import com.base.track.storage.presistent.RemoteSDKConfig;
import com.base.track.storage.presistent.interfaces.PersistentSerializer;
import com.base.track.utils.FutureThreadPool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Loads the track preferences file off the caller's thread and hands out one identity per key.
 */
public class PersistentLoader {

    /**
     * Pass-through serializer: save and load return their argument unchanged, and create gives
     * null.
     */
    public static final PersistentSerializer<String> STRING = new PersistentSerializer<String>() {
        @Override
        public String create() {
            return null;
        }

        @Override
        public String save(String item) {
            return item;
        }

        @Override
        public String load(String value) {
            return value;
        }
    };

    private static Future<SharedPreferences> preferences;
    private static final Map<String, PersistentIdentity> identities = new HashMap<>();

    public static synchronized void initLoader(final Context context) {
        // Clearing first means no identity bound to an earlier Future is handed out after a
        // re-init.
        identities.clear();
        preferences = FutureThreadPool.getInstance().executeTask(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return context.getSharedPreferences("com.base.track.persistent", Context.MODE_PRIVATE);
            }
        });
    }

    /**
     * "LOGINID" or "TRACK_CONFIG"; null for any other key.
     */
    public static synchronized PersistentIdentity loadPersistent(String key) {
        PersistentIdentity identity = identities.get(key);
        // An unknown key stores null here, so every later call for it takes this branch again and
        // stores null again.
        if (identity == null) {
            if ("LOGINID".equals(key)) {
                identity = new LoginId(preferences);
            } else if ("TRACK_CONFIG".equals(key)) {
                identity = new RemoteSDKConfig(preferences);
            }
            identities.put(key, identity);
        }
        return identity;
    }
}
