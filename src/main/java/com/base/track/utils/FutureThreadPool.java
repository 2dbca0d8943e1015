/*
 * Keeps one shared cached thread pool that wraps each Callable in a FutureTask, starts it and
 * returns it at once, so a caller blocks only when it calls get.
 */
package com.base.track.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs reads off the caller's thread; the caller waits on the returned task.
 */
public class FutureThreadPool {
    private static final FutureThreadPool INSTANCE = new FutureThreadPool();
    /**
     * A cached pool reuses idle threads and makes a new one when none is free, so a task never
     * waits behind another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static FutureThreadPool getInstance() {
        return INSTANCE;
    }

    public <T> FutureTask<T> executeTask(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<>(callable);
        executor.execute(task);
        return task;
    }
}
