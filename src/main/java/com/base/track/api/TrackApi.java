/*
 * Builds the two track server requests and runs them with the caller's StringCallback: getConfig
 * sends identifiers as query parameters, and reportInfo posts a JSON log batch with its id, topic
 * and signature in the URL.
 */
package com.base.track.api;

import android.net.Uri;

import com.base.track.http.Request;
import com.base.track.http.StringCallback;
import com.obratix.android.api.SdkConfig;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The track server's two calls. The host is the first of the SDK's gameinfoc hosts.
 */
public class TrackApi {

    /**
     * Reads the head of the deque on every call; this class never tries the other hosts.
     */
    private static String host() {
        return SdkConfig.getInstance().getGameInfocHosts().peekFirst();
    }

    public static void getConfig(String sdkType, String sdkVer, String appId, String gameId, String uid,
                                 String udid, String buvid, String ts, StringCallback callback) {
        // Every value except ts is passed through Uri.encode; ts goes in as given.
        new Request(host() + "/track/config")
                .setParams("sdk_type", Uri.encode(sdkType))
                .setParams("sdk_ver", Uri.encode(sdkVer))
                .setParams("app_id", Uri.encode(appId))
                .setParams("game_id", Uri.encode(gameId))
                .setParams("uid", Uri.encode(uid))
                .setParams("udid", Uri.encode(udid))
                .setParams("buvid", Uri.encode(buvid))
                .setParams("ts", ts)
                .execute(callback);
    }

    /**
     * Posts the logs JSON as the body; sign is base64(sha256(body)).
     */
    public static void reportInfo(String logId, String topic, String sign, String logs, StringCallback callback) {
        // The query is built by hand, so each part is encoded here; the body is the logs text as
        // given, tagged as UTF-8 JSON.
        new Request(host() + "/track/report?log_id=" + Uri.encode(logId) + "&topic=" + Uri.encode(topic)
                + "&sign=" + Uri.encode(sign))
                .setRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), logs))
                .execute(callback);
    }
}
