/*
 * Produces and persists the device identifier. init must run first: it loads the cache and stores
 * the context used by generateUdid and by the background save. persistUdid reuses the cached value
 * when present, otherwise derives one and caches it, and in both cases writes it to storage on a
 * thread pool.
 */
package com.obratix.android.utils.udid;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.utils.DeviceIdUtils;
import com.qiniu.android.dns.util.RealTimeThreadPool;

import java.util.UUID;

public class UdidManager {

    private static UdidManager instance;

    private static Context appContext;

    private UdidManager(){}

    public static UdidManager getInstance(){
        synchronized (UdidManager.class) {
            if (instance == null)
                instance = new UdidManager();
        }
        return instance;
    }

    public static void init(Context context) {
        UdidCache.initialize(context);
        appContext = context;
    }

    private String generateUdid() {
        String udid;
        try {
            // The fingerprint counts as unusable when blank or exactly "|||"; then the stored
            // buvid is used instead.
            if(TextUtils.isEmpty(DeviceIdUtils.getDeviceFingerprint(appContext).trim()) || TextUtils.equals(DeviceIdUtils.getDeviceFingerprint(appContext).trim(), "|||"))
                udid = BuvidStore.loadBuvid(appContext).curBuvid;
            else
                udid = DeviceIdUtils.getDeviceFingerprint(appContext).replaceAll("\\s*|\t|\r|\n", "");
        } catch (Throwable t) {
            // Any throwable from either source falls back to a random UUID.
            udid = UUID.randomUUID().toString();
        }
        return udid;
    }

    public void persistUdid() {
        String udid = UdidCache.getUdid();
        if (TextUtils.isEmpty(udid)) {
            udid = generateUdid();
            UdidCache.setUdid(udid);
        }

        // A separate UdidInfo carrying only the id is handed to the background save instead of the
        // cached object.
        final UdidInfo info = new UdidInfo();
        info.udid = udid;
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UdidStorage.save(appContext, info);
            }
        });
    }
}
