/*
 * Builds a device identifier made of three check characters followed by a 32-hex-character value,
 * and caches it in a lazily created singleton. Sources are tried in order: the IMEI from
 * DeviceIds, the IMEI from DeviceIdProvider, the Android ID, and finally a random UUID. getBuvid
 * hands generation to a background task and returns whatever the cache holds at that moment.
 */
package com.obratix.android.dc.buvid.file;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.buvid.ThreadUtils;

import java.util.UUID;

public final class BuvidProvider {

    /**
     * cached buvid, filled in by a background task
     */
    private String cachedBuvid = "";

    private BuvidProvider() {

    }

    public final static BuvidProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final BuvidProvider INSTANCE = new BuvidProvider();
    }

    /**
     * Takes the characters at positions 2, 12 and 22. A string shorter than 23 characters throws
     * before out is assigned, so the result is "".
     */
    private static String checksum(String s) {
        String out = "";
        try {
            out = "" + s.charAt(2) + s.charAt(12) + s.charAt(22);
        } catch (IndexOutOfBoundsException e) {
        }
        return out;
    }

    /**
     * Example: a 32-character MD5 hex string gives 3 check characters plus 32, 35 characters in
     * all. Exceptions from the first source are caught so the next source is tried; the later
     * branches have no such guard.
     */
    public static String generateBuvid(Context context) {
        String out = "";
        try {
            String id = DeviceIds.getImei(context);
            if (!TextUtils.isEmpty(id) && ImeiValidator.isValidImei(id)) {
                String imei = HashUtil.md5Hex(id);
                out += checksum(imei);
                out = out + imei;
                return out;
            }
        } catch (Throwable e) {
        }

        String id = com.android.data.sdk.utils.DeviceIdProvider.getImei(context);
        if (!TextUtils.isEmpty(id) && com.android.data.sdk.utils.DeviceIdProvider.isValidImei(id)) {
            String imei = HashUtil.md5Hex(id);
            out += checksum(imei);
            out = out + imei;
            return out;
        }

        id = DeviceIds.getAndroidId(context);
        if (!TextUtils.isEmpty(id) && com.android.data.sdk.utils.DeviceIdProvider.isValidAndroidId(id)) {
            String androidId = HashUtil.md5Hex(id);
            out += checksum(androidId);
            out = out + androidId;
            return out;
        }

        // With its dashes removed, the UUID is 32 hex characters, the same length as the hashed
        // branches, but it is random and differs on every call.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        out += checksum(uuid);
        out = out + uuid;
        return out;
    }

    /**
     * Every read and write of cachedBuvid synchronizes on the class object.
     */
    public String getBuvid(final Context context) {
        String buvid = "";
        synchronized (BuvidProvider.class) {
            if (!TextUtils.isEmpty(cachedBuvid)) {
                buvid = cachedBuvid;
            }
        }

        if (TextUtils.isEmpty(buvid)) {
            ThreadUtils.post(2, new Runnable() {
                @Override
                public void run() {
                    String b = generateBuvid(context).toUpperCase();
                    synchronized (BuvidProvider.class) {
                        // Keeps the first value stored, so a later task cannot replace it with a
                        // different random UUID.
                        if (TextUtils.isEmpty(cachedBuvid)) {
                            cachedBuvid = b;
                        }
                    }
                }
            });
            // Unless the posted task has already finished, this still reads the empty value, so a
            // first call can return "".
            synchronized (BuvidProvider.class) {
                buvid = cachedBuvid;
            }
        }

        return buvid;
    }
}
