/*
 * Reads the telephony device id and the Android ID, keeping each in a static field once a
 * non-empty value has been read. An empty result is cached as empty, so the next call queries
 * again.
 */
package com.obratix.android.dc.buvid.file;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIds {

    private static String imeiCache;

    private static String androidIdCache;

    /**
     * Any failure, such as a SecurityException, leaves the value empty. The all-zero 14- and
     * 15-digit placeholders are also turned into "".
     */
    public static String getImei(Context ctx) {
        String imeiValue = "";

        if (!TextUtils.isEmpty(imeiCache)) {
            imeiValue = imeiCache;
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imeiValue = tm.getDeviceId();
                }
            } catch (Throwable e) {
            }
            if (!TextUtils.isEmpty(imeiValue) && !isValidImei(imeiValue)) {
                imeiValue = "";
            }
            imeiCache = imeiValue;
        }

        return imeiValue;
    }

    public static boolean isValidImei(String imei) {
        if ("000000000000000".equals(imei) || "00000000000000".equals(imei)) {
            return false;
        }
        return true;
    }

    /**
     * Reads ANDROID_ID through Settings.System.getString using the Settings.Secure key. A null or
     * empty result fails the cache check, so it is looked up again on the next call.
     */
    public static String getAndroidId(Context ctx) {
        String androidId;
        if (!TextUtils.isEmpty(androidIdCache)) {
            androidId = androidIdCache;
        } else {
            androidId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidIdCache = androidId;
        }

        return androidId;
    }


}
