/*
 * Helpers for the HTTP layer: posting a Runnable through the delivery handler of the shared
 * HttpClientUtils, copying headers onto an OkHttp request builder, checking that a URL parses,
 * building form bodies and deciding which status codes count as success. Request uses them in that
 * order while it builds and sends a call.
 */
package com.base.track.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

class HttpUtils {


    /**
     * 在UI主线程中执行
     *
     * @param runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        HttpClientUtils.getInstance().getDelivery().post(runnable);
    }

    public static okhttp3.Request.Builder appendHeaders(okhttp3.Request.Builder
                                                                requestBuilder, Map<String,
            String> headers) {
        // A null or empty map leaves the builder as it is. Otherwise the built Headers replaces
        // any headers already on the builder, and entries with null or empty values are dropped.
        if (headers == null || headers.isEmpty()) return requestBuilder;
        okhttp3.Headers.Builder headerBuilder = new okhttp3.Headers.Builder();
        for (String key : headers.keySet()) {
            String headerValue = headers.get(key);
            if (TextUtils.isEmpty(headerValue)) continue;
            headerBuilder.add(key, headerValue);
        }
        requestBuilder.headers(headerBuilder.build());
        return requestBuilder;
    }

    public static Exception checkUrl(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return new NullPointerException("url == null");
        }
        // WebSocket schemes are rewritten to http or https only so that HttpUrl can parse them;
        // the change is made to the local copy, and the caller's URL is not altered.
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }

        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return new IllegalArgumentException("unexpected url: " + url);
        }
        // Null means the URL parsed; failures are returned as exceptions, not thrown.
        return null;
    }

    public static okhttp3.RequestBody generateRequestBody(Map<String,
            Object> params, boolean isEncoded) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params == null || params.isEmpty()) return builder.build();
        for (String key : params.keySet()) {
            // With isEncoded true each value is taken as already encoded; otherwise it is
            // percent-encoded by Uri.encode first. Both paths use addEncoded, so the form builder
            // adds no further encoding. A null value becomes the text "null" through
            // String.valueOf.
            if (isEncoded) {
                builder.addEncoded(key, String.valueOf(params.get(key)));
            } else {
                builder.addEncoded(key,
                        Uri.encode(String.valueOf(params.get(key))));
            }
        }
        return builder.build();
    }

    public static boolean httpOk(int code) {
        // Any 2xx code counts as success except 204 and 205; for example 200 passes, while 204 and
        // 302 fail.
        return code >= 200 && code < 300 && code != 204 && code != 205;
    }
}
