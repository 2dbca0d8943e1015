/*
 * Builds a device id from the first usable source among IMEI, Wi-Fi MAC, Android ID and a random
 * UUID, and caches the uppercase result in a singleton. Each id is a two-letter source tag, three
 * sampled characters and the hex string itself. getBuvid returns the cached value when it is set.
 * Otherwise tryGet posts generation to ThreadUtils and reads the cache right after posting, so an
 * early call can get an empty string.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public final class Buvid {
    private String buvidCache = "";

    private static class Holder {
        private static final Buvid INSTANCE = new Buvid();
    }

    private Buvid() {
    }


    public static final Buvid getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Takes the characters at indexes 2, 12 and 22. A string shorter than 23 characters throws,
     * which leaves the default "000".
     */
    private static String sampleChars(String md5) {
        String section2 = "000";
        try {
            section2 = "" + md5.charAt(2) + md5.charAt(12) + md5.charAt(22);
        } catch (IndexOutOfBoundsException e) {
        }
        return section2;
    }

    public static String generate(Context context) {
        //XZ + md5(imei)
        try {
            // Only the IMEI branch is wrapped in a catch, so a failure there falls through to the
            // MAC source.
            String imei = DeviceIds.getImei(context);
            if (!TextUtils.isEmpty(imei) && ImeiBlacklist.isNotFakeImei(imei)) {
                String md5 = Md5Util.md5Hex(imei);
                return "XZ" + sampleChars(md5) + md5;
            }
        } catch (Throwable t) {
        }

        //XY + md5(mac)
        String mac = DeviceMac.getMacAddress(context);
        if (!TextUtils.isEmpty(mac) && DeviceMac.isNotFakeMac(mac)) {
            String md5 = Md5Util.md5Hex(mac);
            return "XY" + sampleChars(md5) + md5;
        }
        //or androidId
        String androidId = DeviceIds.getAndroidId(context);
        if (!TextUtils.isEmpty(androidId) && DeviceMac.isNotInEmptyList(androidId)) {
            String md5 = Md5Util.md5Hex(androidId);
            return "XX" + sampleChars(md5) + md5;
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return "XW" + sampleChars(uuid) + uuid;
    }


    public String getBuvid(final Context context) {
        String s = "";
        synchronized (Buvid.class) {
            if (!TextUtils.isEmpty(buvidCache)) {
                s = buvidCache;
            }
        }
        return TextUtils.isEmpty(s) ? tryGet(context) : s;
    }

    private String tryGet(final Context context) {
        String buvidTemp = "";
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                String gen = generate(context).toUpperCase();
                // Reads and writes share the Buvid.class lock, and the writer fills only an empty
                // cache, so the first stored id wins.
                synchronized (Buvid.class) {
                    if (TextUtils.isEmpty(buvidCache)) {
                        buvidCache = gen;
                    }
                }
            }
        });
        synchronized (Buvid.class) {
            buvidTemp = buvidCache;
        }
        return buvidTemp;
    }
}
