package com.android.data.sdk.utils;

import android.content.Context;

import com.obratix.android.buvid.DeviceIds;
import com.obratix.android.utils.DeviceIdUtils;

public class DeviceIdProvider {
    /** The device fingerprint, used as the report's udid. */
    public static String getDeviceId(Context context) {
        return DeviceIdUtils.getDeviceFingerprint(context);
    }

    public static String getImei(Context context) {
        return DeviceIds.getImei(context);
    }

    public static boolean isValidImei(String imei) {
        return DeviceIds.isValidImei(imei);
    }

    /** Rejects the ANDROID_ID that many devices share. */
    public static boolean isValidAndroidId(String androidId) {
        return !"9774d56d682e549c".equalsIgnoreCase(androidId);
    }
}
