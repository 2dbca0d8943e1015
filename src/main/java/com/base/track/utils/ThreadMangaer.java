/*
 * Process-wide task runner built on a ThreadPoolExecutor with 3 core threads, at most 10 threads
 * and a bounded queue of 4 tasks. addTask puts tasks into an unbounded LinkedBlockingQueue. A
 * dispatcher loop, started on a pool thread in the constructor, takes each task and hands it to
 * the pool. A task the pool rejects goes back on the unbounded queue, so it is retried instead of
 * being dropped.
 */
package com.base.track.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 提交thread 类
 */
public class ThreadMangaer {
    private ThreadPoolExecutor threadPoolExecutor;

    private static ThreadMangaer threadManager = new ThreadMangaer();

    private LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();


    private ThreadMangaer() {
        // Threads above the core count end after 15 seconds of idleness.
        threadPoolExecutor = new ThreadPoolExecutor(3, 10,
                15, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // The rejected task is re-queued, and the dispatcher will offer it to the pool
                // again.
                addTask(r);
            }
        });
        // runnable is already assigned here because instance field initializers run before the
        // constructor body. The dispatcher holds one pool thread for as long as it runs, leaving
        // the other core threads for tasks.
        threadPoolExecutor.execute(runnable);
    }


    /**
     * 获取ThreadMangaer的单例对象
     */
    public static ThreadMangaer getInstance() {

        return threadManager;
    }

    /**
     * 添加任务
     */
    public void addTask(Runnable runnable) {
        // Null tasks are ignored.
        if (runnable != null) {
            mQueue.add(runnable);
        }
    }

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks while the queue is empty.
                    Runnable take = mQueue.take();
                    threadPoolExecutor.execute(take);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
