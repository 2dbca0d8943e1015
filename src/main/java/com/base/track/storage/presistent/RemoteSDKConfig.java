package com.base.track.storage.presistent;

import android.content.SharedPreferences;

import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.config.PersistentLoader;

import java.util.concurrent.Future;

/**
 * The last track config received, as JSON; null before the first one.
 */
public class RemoteSDKConfig extends PersistentIdentity<String> {
    public RemoteSDKConfig(Future<SharedPreferences> preferences) {
        super(preferences, "TRACK_CONFIG", PersistentLoader.STRING);
    }
}
