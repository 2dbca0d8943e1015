package com.base.track.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the main-thread handler that request errors are delivered on; init must run first.
 */
public class HttpClientUtils {
    private static final HttpClientUtils INSTANCE = new HttpClientUtils();
    private Handler delivery;

    public static HttpClientUtils getInstance() {
        return INSTANCE;
    }

    public void init() {
        delivery = new Handler(Looper.getMainLooper());
    }

    public Handler getDelivery() {
        return delivery;
    }
}
