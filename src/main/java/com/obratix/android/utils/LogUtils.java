/*
 * Routes log calls to android.util.Log under the tag ObraTix, except e, which takes the caller's
 * tag. Stack traces are logged at warn level unless error is true.
 */
package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ObraTix";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void printExceptionStackTrace(Throwable e) {
        Log.w(TAG, e);
    }

    public static void printThrowableStackTrace(Throwable t) {
        Log.w(TAG, t);
    }

    public static void printThrowableStackTrace(Throwable t, boolean error) {
        if (error) {
            Log.e(TAG, "", t);
        } else {
            Log.w(TAG, t);
        }
    }
}
