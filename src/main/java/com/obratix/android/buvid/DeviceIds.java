/*
 * Reads the IMEI and Android ID and keeps them in static fields. It returns an empty string when
 * the lookup throws or yields nothing.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIds {

    private static String imeiCache;
    private static String androidIdCache;



    public static String getImei(Context context){
        //Use imei cache instead of calling getDeviceID()
        if (!TextUtils.isEmpty(imeiCache)){
            return imeiCache;
        }
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null ) {
                imei = tm.getDeviceId();
            }
        } catch (Throwable ignore) {
        }
        // The two IMEIs that isValidImei rejects are replaced with an empty string before caching,
        // so generate skips to the next source.
        if (!TextUtils.isEmpty(imei) && !isValidImei(imei)) {
          imei = "";
        }
        imeiCache = imei;
        return imei;
    }

    public static boolean isValidImei(String imei) {
        if ("000000000000000".equals(imei)
                || "00000000000000".equals(imei)) {
            return false;
        }
        return true;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidIdCache)){
            return androidIdCache;
        }
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignore) {
        }

        androidIdCache = androidId;
        return androidId;
    }
}
