package com.qiniu.android.dns.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for work that must start at once: each task gets a free or a new thread, so a long
 * task never holds up the next.
 */
public class RealTimeThreadPool {
    private static final RealTimeThreadPool INSTANCE = new RealTimeThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static RealTimeThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
