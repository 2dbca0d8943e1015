package com.obratix.android.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DeviceInfoModel;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.utils.BsSdkUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.udid.UdidCache;
import com.obratix.android.utils.udid.UdidManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The game's parameters given to initialize and notifyZone, and the device values sent with
 * every report. The names follow the arguments of initTrack: the game id is also the appId,
 * the initialize argument serverID is the merchant, appID the server.
 */
public class SdkConfig {
    public static String appId = "";
    public static String gameId = "";
    public static String merchantId = "";
    public static String serverId = "";
    public static String serverName = "";
    public static String zoneId = "";
    public static String zoneName = "";
    public static String key = "";
    public static String appKey = "";
    public static String channel = "";
    public static String sdkVersion = "";
    public static String version = "";
    public static String sdkType = "";
    public static String deviceId = "";
    public static String deviceModel = "";
    public static String osVersion = "";
    public static String deviceInfo = "";
    public static String token = "";
    public static String wechatAppId = "";
    public static String oaid = "";
    public static String bsDeviceInfo = "";
    public static boolean offlineMode;
    public static boolean paidGameEnabled;
    public static boolean usePrimaryErrorIcon;

    public static void init(Context context, String serverID, String gameID, String appID, String key,
                            String sdkName, String sdkVer, boolean isBiliSdk, String ver) {
        merchantId = serverID;
        gameId = gameID;
        appId = gameID;
        serverId = appID;
        SdkConfig.key = key;
        appKey = key;
        sdkVersion = sdkVer;
        version = ver;
    }

    /**
     * Fixes the device id (the persisted udid, also kept for the data collector), the channel and
     * the sdk type once the udid and buvid stores are set up.
     */
    public static void reset() {
        Context context = BsSdkUtils.getAppContext();
        UdidManager.getInstance().persistUdid();
        deviceId = UdidCache.getUdid();
        // The data collector reports the udid kept under this key.
        if (!TextUtils.isEmpty(deviceId)) {
            BuvidStore.putConfig(context, DeviceInfoModel.UDID, deviceId);
        }
        channel = getChannel(context);
        sdkType = SdkBootstrap.constant.getTYPE();
    }

    /**
     * The channel named in the asset distributor.txt, "1" without one.
     */
    public static String getChannel(Context context) {
        String value = readFile(context, "distributor.txt");
        return TextUtils.isEmpty(value) ? "1" : value;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    public static void setBsDeviceInfo(String value) {
        bsDeviceInfo = value;
    }

    /**
     * The trimmed first line of an asset, "" when it is missing.
     */
    public static String readFile(Context context, String name) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(name), "UTF-8"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return "";
        }
    }
}
