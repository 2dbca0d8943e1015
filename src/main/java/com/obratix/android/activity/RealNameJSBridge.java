package com.obratix.android.activity;

import android.webkit.JavascriptInterface;

/**
 * Bridge of the real-name page ("BiliJsObject"): the page posts its JSON message
 * ({type, message, code}) and RealNameWebActivity decides from it.
 */
public class RealNameJSBridge {
    private IJsBradgeCallBack callback;

    public RealNameJSBridge(IJsBradgeCallBack callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void finishWithResult(String message) {
        if (callback != null) {
            callback.onJsBradgeCallBack(message);
        }
    }

    public interface IJsBradgeCallBack {
        void onJsBradgeCallBack(String message);
    }
}
