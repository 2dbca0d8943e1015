package com.obratix.android.buvid;

import com.qiniu.android.dns.util.RealTimeThreadPool;

public class ThreadUtils {
    /** Runs the task off the caller's thread; every thread kind is served by the same pool. */
    public static void post(int thread, Runnable task) {
        RealTimeThreadPool.getInstance().execute(task);
    }
}
