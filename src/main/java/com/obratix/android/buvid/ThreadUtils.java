package com.obratix.android.buvid;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.dns.util.RealTimeThreadPool;

public class ThreadUtils {
    /** Runs the task on the main thread for kind 0, off the caller's thread for any other kind. */
    public static void post(int thread, Runnable task) {
        if (thread == 0) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            RealTimeThreadPool.getInstance().execute(task);
        }
    }
}
