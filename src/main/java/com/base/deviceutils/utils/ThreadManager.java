package com.base.deviceutils.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker that device info is collected on, one request after another.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public Executor startThread() {
        return executor;
    }
}
