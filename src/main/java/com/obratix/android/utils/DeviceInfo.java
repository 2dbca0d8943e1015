/*
 * Gathers build, telephony and display facts for the device into a JSONObject, with plain getters
 * for brand, model and OS release. getDeviceInfo reads the telephony service from the stored
 * context and maps absent strings to empty through nullToEmpty. It derives a carrier label from
 * the subscriber ID prefix and a screen string from the display metrics. Any throwable during
 * collection is swallowed, so the caller may get a partly filled object, or null if the failure
 * came before the object was created.
 */
package com.obratix.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 设备信息获取
 */
public class DeviceInfo {

    /**
     * Used only by getDeviceInfo, for the telephony service and the display metrics; the other
     * getters read Build fields and need no context.
     */
    private Context context = null;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Lets absent telephony values go into the JSON as "" and keep their key, since JSONObject.put
     * with a null value removes the key.
     */
    private String nullToEmpty(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns null when fetching the telephony service fails, because that happens before the
     * object is made; otherwise it returns the keys written before any failure. With the
     * MissingPermission suppression, a missing permission shows up as a SecurityException that the
     * catch below absorbs.
     */
    @SuppressLint("MissingPermission")
    public JSONObject getDeviceInfo() {
        JSONObject json = null;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            json = new JSONObject();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("release", Build.VERSION.RELEASE);
            json.put("SoftwareVersion", nullToEmpty(mTelephonyManager.getDeviceSoftwareVersion()));
            json.put("Line1Number", nullToEmpty(mTelephonyManager.getLine1Number()));
            json.put("NetworkCountryIso", mTelephonyManager.getNetworkCountryIso());
            json.put("NetworkOperator", mTelephonyManager.getNetworkOperator());
            // The operator name is URL-encoded as UTF-8, so spaces and non-ASCII characters are
            // stored in percent-encoded form.
            json.put("NetworkOperatorName", URLEncoder.encode(mTelephonyManager.getNetworkOperatorName(), "UTF-8"));
            // Network type, phone type and SIM state are stored as strings of the platform's
            // integer constants, while sdk stays a number.
            json.put("NetworkType", String.valueOf(mTelephonyManager.getNetworkType()));
            json.put("PhoneType", String.valueOf(mTelephonyManager.getPhoneType()));
            json.put("SimCountryIso", mTelephonyManager.getSimCountryIso());
            json.put("SimOperator", mTelephonyManager.getSimOperator());
            json.put("SimOperatorName", mTelephonyManager.getSimOperatorName());
            json.put("SimSerialNumber", nullToEmpty(mTelephonyManager.getSimSerialNumber()));
            json.put("SimState", mTelephonyManager.getSimState() + "");
            json.put("imsi", nullToEmpty(mTelephonyManager.getSubscriberId()));
            json.put("imei", nullToEmpty(mTelephonyManager.getDeviceId()));

            String ProvidersName;
            // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
            boolean isEmpty = TextUtils.isEmpty(mTelephonyManager.getSubscriberId());
            // No subscriber ID gives the label UNKNOW. An ID matching none of the listed prefixes
            // gives null, which put turns into a removed key, so the field is then absent.
            if (isEmpty) {
                ProvidersName = "UNKNOW";
            } else {
                if (mTelephonyManager.getSubscriberId().startsWith("46000")
                        || mTelephonyManager.getSubscriberId().startsWith("46002")) {
                    ProvidersName = "CHINA_MOBILE";
                } else if (mTelephonyManager.getSubscriberId().startsWith("46001")) {
                    ProvidersName = "CHINA_UNICOM";
                } else if (mTelephonyManager.getSubscriberId().startsWith("46003")) {
                    ProvidersName = "CHINA_TELCOM";
                } else {
                    ProvidersName = null;
                }

            }

            json.put("ProvidersName ", ProvidersName);
            json.put("VoiceMailNumber", nullToEmpty(mTelephonyManager.getVoiceMailNumber()));
            String display;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            if (dm != null) {
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;

                // The smaller side is written first whatever the orientation, so a 1080x1920
                // screen gives "1080*1920*" plus the density in both portrait and landscape.
                int min = screenWidth < screenHeight ? screenWidth
                        : screenHeight;
                int max = screenWidth > screenHeight ? screenWidth
                        : screenHeight;

                int density = dm.densityDpi;
                display = min + "*" + max + "*" + density;

                json.put("Display", display);
            }

        } catch (Throwable throwable) {
            // ignore
        }

        return json;
    }
}
