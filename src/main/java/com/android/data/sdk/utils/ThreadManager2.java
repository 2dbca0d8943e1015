package com.android.data.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.data.sdk.net.TaskExecutor;

public class ThreadManager2 {
    private static final ThreadManager2 INSTANCE = new ThreadManager2();

    public static ThreadManager2 getInstance() {
        return INSTANCE;
    }

    public void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Posts to the handler, or runs the task at once when there is none. */
    public void runOnHandler(Handler handler, Runnable task) {
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    /** A handler on the calling thread's looper; null when the thread has none. */
    public Handler getCallerHandler() {
        Looper looper = Looper.myLooper();
        return looper == null ? null : new Handler(looper);
    }

    public void runOnWorkerThread(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }
}
