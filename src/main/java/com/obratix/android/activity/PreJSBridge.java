/*
 * Exposes finishWithResult to page JavaScript and forwards each call to the callback given at
 * construction. A null callback makes the call do nothing.
 */
package com.obratix.android.activity;

import android.webkit.JavascriptInterface;

public class PreJSBridge {
    /**
     * JS回调Java的接口
     * */
    private IJsBradgeCallBack callback;

    public PreJSBridge(IJsBradgeCallBack callback) {
        super();
        this.callback = callback;
    }

    /**
     * JS回调的方法
     * */
    @JavascriptInterface
    public void finishWithResult() {
        if (callback!=null) {
            callback.onJsBradgeCallBack();
        }
    }

    /**
     * JS回调接口
     * */
    public interface IJsBradgeCallBack {
        /**
         * JS回调的方法
         * */
        public void onJsBradgeCallBack();
    }

}
