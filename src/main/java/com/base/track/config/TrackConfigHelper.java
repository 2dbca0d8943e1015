package com.base.track.config;

import android.text.TextUtils;

import com.base.track.storage.presistent.RemoteSDKConfig;
import com.google.gson.Gson;

public class TrackConfigHelper {

    /**
     * Fills every field the server left empty with the local default and returns the same object.
     */
    public static TrackConfig getRemoteTrackConfig(TrackConfig config) {
        if (TextUtils.isEmpty(config.getBatch_count())) config.setBatch_count("10");
        if (TextUtils.isEmpty(config.getCache_threshold())) config.setCache_threshold("50");
        if (TextUtils.isEmpty(config.getInterval())) config.setInterval("30");
        if (TextUtils.isEmpty(config.getLocal_factor())) config.setLocal_factor("2");
        if (TextUtils.isEmpty(config.getLog_enable())) config.setLog_enable("true");
        if (TextUtils.isEmpty(config.getLog_stale())) config.setLog_stale("7");
        if (TextUtils.isEmpty(config.getLocal_max_count())) config.setLocal_max_count("1000");
        if (TextUtils.isEmpty(config.getWifi_only())) config.setWifi_only("false");
        if (TextUtils.isEmpty(config.getLog_level())) config.setLog_level("1");
        if (TextUtils.isEmpty(config.getMaxinterval())) config.setMaxinterval("300");
        return config;
    }

    /**
     * The config stored by a previous run, or the defaults when there is none or it is unreadable.
     */
    public static TrackConfig toJsonConfig(String json) {
        TrackConfig config = null;
        try {
            config = new Gson().fromJson(json, TrackConfig.class);
        } catch (Exception e) {
        }
        return getRemoteTrackConfig(config == null ? new TrackConfig() : config);
    }

    public static void updateLocalConfig(TrackConfig config, RemoteSDKConfig remoteSDKConfig) {
        remoteSDKConfig.commit(new Gson().toJson(config));
    }
}
