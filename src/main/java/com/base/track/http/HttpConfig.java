package com.base.track.http;

import okhttp3.OkHttpClient;

/**
 * The one client every track request derives its own from.
 */
public class HttpConfig {
    private static final HttpConfig INSTANCE = new HttpConfig();
    private final OkHttpClient httpClient = new OkHttpClient();

    public static HttpConfig getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
