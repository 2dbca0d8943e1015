/*
 * Every public entry point funnels into the private show, and the names differ only in duration:
 * showLong and showWelcomeToast use Toast.LENGTH_LONG, and all the others use Toast.LENGTH_SHORT.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts may be asked for from worker threads, so they are always posted to the main looper.
 * Empty messages show nothing.
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String msg, final int duration) {
        // The null and empty checks run on the caller's thread before anything is posted, so
        // Toast.makeText is never reached with a null context or blank text.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A new main-looper Handler is made on each call, and the toast appears only when the
        // looper runs the post, so show returns before anything is on screen.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showWelcomeToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }
}
