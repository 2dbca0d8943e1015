/*
 * Holds the device identifier in memory behind a read-write lock and loads it from storage once on
 * initialize. Before that load, getUdid returns the udid of a freshly constructed UdidInfo; after
 * a load that finds nothing, cached becomes null and getUdid returns "" until setUdid creates a
 * new holder.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UdidCache {
    private static ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Set only after a storage load, so later initialize calls skip the disk read.
     */
    private static final AtomicBoolean loaded = new AtomicBoolean(false);
    private static UdidInfo cached = new UdidInfo();

    public static String getUdid() {
        lock.readLock().lock();
        try {
            return cached == null ? "" : cached.udid;
        } finally {
            lock.readLock().unlock();
        }
    }

    public static void initialize(Context context) {
        ensureLoaded(context);
    }

    public static void setUdid(String udid) {
        lock.writeLock().lock();
        try {
            if (cached == null) {
                cached = new UdidInfo();
            }
            cached.udid = udid;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private static void ensureLoaded(Context context) {
        if (!loaded.get()) {
            loadFromStorage(context);
        }
    }

    private static void loadFromStorage(Context context) {
        if (!loaded.get()) {
            // Storage is read before taking the write lock so readers aren't blocked during file
            // I/O.
            UdidInfo fromStorage = UdidStorage.load(context);
            lock.writeLock().lock();
            try {
                if (fromStorage != null) {
                    cached = fromStorage;
                } else {
                    cached = null;
                }
                loaded.set(true);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }


}
