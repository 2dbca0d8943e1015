/*
 * Thin wrappers over android.util.Log. Errors and verbose messages go out under the fixed
 * "DataSdk" tag unless the caller gives a tag, and throwables are logged as warnings.
 */
package com.android.data.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "DataSdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void printExceptionStackTrace(Throwable e) {
        Log.w(TAG, e);
    }

    public static void printThrowable(Throwable t) {
        Log.w(TAG, t);
    }
}
