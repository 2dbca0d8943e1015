/*
 * Loads a BuvidInfo once through BuvidFetcher and serves its buvid and buvid2 under a read-write
 * lock. A failed fetch stores null, and the getters then return an empty string instead of
 * dereferencing it.
 */
package com.obratix.android.buvid;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EnvCache {
    private static ReadWriteLock lock = new ReentrantReadWriteLock();
    private static final AtomicBoolean loaded = new AtomicBoolean(false);
    private static BuvidInfo cached = new BuvidInfo();
    private static boolean hasValue = false;

    public static void init() {
        loadOnce();
    }

    public static String getBuvid() {
        lock.readLock().lock();
        try {
            return cached == null ? "" : cached.buvid;
        } finally {
            lock.readLock().unlock();
        }
    }

    public static String getBuvid2() {
        lock.readLock().lock();
        try {
            return cached == null ? "" : cached.buvid2;
        } finally {
            lock.readLock().unlock();
        }
    }


    private static void loadOnce() {
        if (!loaded.get()) {
            load();
        }
    }

    private static void load() {
        if (!loaded.get()) {
            BuvidInfo buvidInfo = BuvidFetcher.fetch();
            lock.writeLock().lock();
            try {
                if (buvidInfo != null) {
                    cached = buvidInfo;
                    hasValue = true;
                } else {
                    cached = null;
                    hasValue = false;
                }
                // loaded is set even when the fetch returned null, so a missing file is not
                // retried later in the process.
                loaded.set(true);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

}
