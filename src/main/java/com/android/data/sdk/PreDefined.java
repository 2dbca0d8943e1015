package com.android.data.sdk;

import android.telephony.TelephonyManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the host SDK gives the data collector: its screens, hosts, timing and buvids.
 */
public interface PreDefined {
    /** The anti-indulgence screen that report answers open. */
    Class<?> getAntiIndulgenceActivityClass();

    Class<?> getServiceClass();

    int getEnv();

    String getCDNUrl();

    String[] getDefaultHttpList();

    String[] getDefaultHttpsList();

    /** Hosts of the data upload, the heartbeat using the lists above. */
    String[] getDefaultFreeHttpList();

    String[] getDefaultFreeHttpsList();

    Map<String, Object> getStaticData();

    /** Adds the device fields that need a permission the host may hold. */
    void getDeviceInfoWithPermission(TelephonyManager telephonyManager, JSONObject deviceInfoObject);

    String getCurBuvid();

    String getOldBuvid();

    /** Milliseconds; 0 selects the default. */
    long getIntervalTime();

    long getMinimumIntervalTime();

    String getSdkVersion();
}
