/*
 * Builds a JSON object of brand, model and OS release, then lets the host's PreDefined add
 * telephony fields to that same object.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.data.sdk.PreDefined;

import org.json.JSONObject;

/**
 * Device fields that need no permission; the host's PreDefined adds the ones that do (such as
 * "ProvidersName ").
 */
public class SystemInfoReader {
    private final Context context;

    public SystemInfoReader(Context context) {
        this.context = context;
    }

    public JSONObject getSystemInfo(PreDefined preDefined) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("release", Build.VERSION.RELEASE);
            // The TelephonyManager is looked up here and passed in with the object, so PreDefined
            // writes its fields in place.
            preDefined.getDeviceInfoWithPermission(
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), json);
        } catch (Throwable t) {
            // Any failure is only logged. Fields put before it stay, so a partial object can be
            // returned.
            LogUtils.printThrowable(t);
        }
        return json;
    }
}
