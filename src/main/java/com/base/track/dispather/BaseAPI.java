/*
 * Declares the tracker's entry points: login, thirteen report methods (as many as TrackType has
 * constants), an OAID request and two auto-track calls. Because callers find these methods by
 * reflection, changing a name or the order or types of parameters breaks those lookups.
 */
package com.base.track.dispather;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * The calls the SDK makes on Track (by reflection, through BaseSDKConnectManager).
 */
public interface BaseAPI {
    void trackLogin(String user_id);

    /**
     * Every report method begins with force and carries logLevel as a plain string; LogLevel's
     * codes are "1" to "3".
     */
    void reportClickEvent(boolean force, String region_code, String event_id, String pageId, String logLevel,
                          Map<String, String> extension);

    void reportClickH5Event(boolean force, String region_code, String event_id, String pageId, String logLevel,
                            Map<String, String> extension);

    void reportCustomEvent(boolean force, String region_code, String event_id, String pageId, String logLevel,
                           Map<String, String> extension);

    /**
     * Exposure variants add start and end as longs after extension; nothing here fixes their unit
     * or checks that end follows start.
     */
    void reportExposureEvent(boolean force, String region_code, String event_id, String pageId, String logLevel,
                             Map<String, String> extension, long start, long end);

    /**
     * H5 variants insert the page title and url before extension.
     */
    void reportExposureH5Event(boolean force, String region_code, String event_id, String pageId, String logLevel,
                               String title, String url, Map<String, String> extension, long start, long end);

    /**
     * Flutter variants take pageName where the native ones take region_code.
     */
    void reportFlutterClickEvent(boolean force, String pageName, String event_id, String pageId, String logLevel,
                                 Map<String, String> extension);

    void reportFlutterCustomEvent(boolean force, String pageName, String event_id, String pageId, String logLevel,
                                  Map<String, String> extension);

    void reportFlutterExposureEvent(boolean force, String pageName, String event_id, String pageId, String logLevel,
                                    Map<String, String> extension, long start, long end);

    void reportFlutterPvEvent(boolean force, String pageName, String event_id, String pageId, String logLevel,
                              Map<String, String> extension);

    void reportFlutterSystemEvent(boolean force, String pageName, String event_id, String pageId, String logLevel,
                                  Map<String, String> extension);

    void reportPageViewEvent(boolean force, String region_code, String event_id, String pageId, String logLevel,
                             Map<String, String> extension);

    void reportPageViewH5Event(boolean force, String region_code, String event_id, String pageId, String logLevel,
                               String title, String url, Map<String, String> extension);

    /**
     * The system variant names its first string page_name instead.
     */
    void reportSystemEvent(boolean force, String page_name, String event_id, String pageId, String logLevel,
                           Map<String, String> extension);

    /**
     * Returns nothing, so any OAID found must reach callers later by other means.
     */
    void getOaid(Context context);

    boolean isAutoTrackEnabled();

    void autoTrack(String s, JSONObject jsonObject);
}
