/*
 * Stores one UserinfoCache, serialized under the key "cache", in a SecurePreferences file named
 * userinfoCache opened with the device key. Loading and saving read and replace that single entry.
 */
package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.SecureKeyStore;
import com.obratix.android.utils.SecurePreferences;
import com.obratix.android.utils.SerializeUtils;

/**
 * Holds the UserinfoCache.
 */
public class SessionStore {
    private final SecurePreferences prefs;

    public SessionStore(Context context) {
        prefs = new SecurePreferences(context, "userinfoCache",
                SecureKeyStore.getInstance(context).getDeviceKey(), true);
    }

    /**
     * Never null: an empty cache when nothing is stored.
     */
    public UserinfoCache loadUserinfoCache() {
        UserinfoCache cache = SerializeUtils.deserialize(prefs.get("cache"));
        return cache == null ? new UserinfoCache() : cache;
    }

    public void saveUserinfoCache(UserinfoCache cache) {
        // Each save overwrites the whole entry. To change one part, a caller loads the cache,
        // edits it and saves the full object.
        prefs.put("cache", SerializeUtils.serialize(cache));
    }
}
