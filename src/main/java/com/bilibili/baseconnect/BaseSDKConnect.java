/*
 * Declares the calls the SDK makes on its tracking component. They fetch the OAID through a
 * callback, start tracking with the app's ids and switches, apply a server config with its
 * strategy list, record a login and report events of several kinds. Each report method takes a
 * flag, business, distinct, page and event ids and a string map. The exposure calls add a start
 * and end time. The H5 page view and H5 exposure calls add host and port.
 */
package com.bilibili.baseconnect;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * What the SDK asks of the tracking component.
 */
public interface BaseSDKConnect {
    /**
     * The OAID comes back through the callback, not as a return value, so a caller cannot rely on
     * having it when this returns.
     */
    void getOaid(Context context, OaidCallback callback);

    void initTrack(boolean isDebug, Application context, String proId, String buvid, String appId, String udid,
                   String serverId, String channelId, String merchatId, String sdkType, String sdkVer,
                   boolean isOpenFingerPrint);

    /**
     * androidPercent is the one numeric setting; the state and fingerprint arrive as text.
     */
    void onConfigSuccess(Context context, String logState, int androidPercent, String fingerprint,
                         List<StrategyInfo> strategies);

    void trackLogin(String userId);

    void reportPageViewEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                             Map<String, String> param);

    void reportClickEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                          Map<String, String> param);

    /**
     * startTime and endTime are longs; the interface fixes no unit.
     */
    void reportExposureEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                             Map<String, String> extendMap, long startTime, long endTime);

    /**
     * Same as reportExposureEvent plus the page's host and port, both as strings.
     */
    void reportExposureH5Event(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                               String host, String port, Map<String, String> extendMap, long startTime, long endTime);

    void reportCustomEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                           Map<String, String> param);

    void reportPageViewH5Event(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                               String host, String port, Map<String, String> param);

    void reportClickH5Event(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                            Map<String, String> param);

    void reportSystemEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                           Map<String, String> param);

    void reportFlutterEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId,
                            Map<String, String> param);
}
