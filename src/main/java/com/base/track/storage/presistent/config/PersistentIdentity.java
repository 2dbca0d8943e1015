/*
 * Keeps one value of type T cached in memory and mirrored as a string under a single key in
 * SharedPreferences, which load in the background behind a Future. get() fills the cache on first
 * use, either by deserializing the stored string or by asking the serializer for a fresh default.
 * commit() replaces the cache and writes the serialized form back. Both methods lock on the same
 * Future, so a read and a write through that Future never interleave.
 */
package com.base.track.storage.presistent.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@SuppressLint("CommitPrefEdits")
public abstract class PersistentIdentity<T> {
    /**
     * Used both as the data source and as the lock; calling get() on it blocks until the
     * preferences have loaded.
     */
    private final Future<SharedPreferences> loadStoredPreferences;
    private final PersistentSerializer serializer;
    private final String persistentKey;

    /**
     * In-memory copy; once it is non-null, get() returns it without reading storage again.
     */
    private T item;

    public PersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey, PersistentSerializer<T> serializer) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.serializer = serializer;
        this.persistentKey = persistentKey;
    }

    public void commit(T obj) {
        item = obj;
        synchronized (loadStoredPreferences) {
            SharedPreferences current = null;
            try {
                // If loading fails or is interrupted, current stays null and the value is kept
                // only in memory.
                current = loadStoredPreferences.get();
            } catch (ExecutionException e) {

            } catch (InterruptedException e) {

            }

            if (current != null) {
                SharedPreferences.Editor editor = current.edit();
                // Committing null stores a serializer-created default instead.
                if (null == item) {
                    item = (T) serializer.create();
                }

                editor.putString(persistentKey, serializer.save(item));
                editor.apply();
            }
        }
    }

    public T get() {
        if (item == null) {
            synchronized (loadStoredPreferences) {
                String itemJson = null;

                try {
                    SharedPreferences current = loadStoredPreferences.get();
                    if (current != null) {
                        itemJson = current.getString(persistentKey, null);
                    }
                } catch (ExecutionException e) {

                } catch (InterruptedException e) {

                }

                // A missing key and a failed load both fall back to serializer.create().
                if (null == itemJson) {
                    item = (T) serializer.create();
                } else {
                    item = (T) serializer.load(itemJson);
                }

            }
        }

        return item;
    }
}
