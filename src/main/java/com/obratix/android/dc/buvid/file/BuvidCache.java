/*
 * Holds a process-wide BuvidInfo loaded once from EnvLoader, behind a read/write lock so the
 * getters can run alongside the load. init triggers the load and the getters do not, so until init
 * runs they read the object created when the class loaded.
 */
package com.obratix.android.dc.buvid.file;

import com.obratix.android.buvid.BuvidInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BuvidCache {
    private static ReadWriteLock lock = new ReentrantReadWriteLock();
    private static final AtomicBoolean loaded = new AtomicBoolean(false);
    private static BuvidInfo buvidInfo = new BuvidInfo();
    private static boolean fromFile = false;

    public static void init() {
        ensureLoaded();
    }

    public static String getBuvid() {
        lock.readLock().lock();
        try {
            // The cached object is null when EnvLoader found nothing, and the getter then returns
            // "" instead of a field.
            return buvidInfo == null ? "" : buvidInfo.buvid;
        } finally {
            lock.readLock().unlock();
        }
    }

    public static String getBuvid2() {
        lock.readLock().lock();
        try {
            return buvidInfo == null ? "" : buvidInfo.buvid2;
        } finally {
            lock.readLock().unlock();
        }
    }

    private static void ensureLoaded() {
        if (!loaded.get()) {
            loadFromDisk();
        }
    }

    private static void loadFromDisk() {
        // The flag is checked again here, so a call that arrives after a completed load does not
        // reread from EnvLoader.
        if (loaded.get()) {
            return;
        }

        BuvidInfo info = EnvLoader.load();

        lock.writeLock().lock();
        try {
            if (info != null) {
                buvidInfo = info;
                fromFile = true;
            } else {
                buvidInfo = null;
                fromFile = false;
            }
            // The flag is set inside the write lock after the fields are assigned, so the load
            // counts as done only once the new object is in place.
            loaded.set(true);
        } finally {
            lock.writeLock().unlock();
        }
    }

}
