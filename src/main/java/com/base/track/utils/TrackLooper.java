/*
 * Runs a one-shot background HandlerThread that calls TrackidUtils.buildTrackId() five minutes
 * after start() and then stops itself. The singleton keeps the most recently started thread in
 * mThread. quit() stops that thread at most once per start, guarded by isQuit.
 */
package com.base.track.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class TrackLooper {
    private static TrackLooper instance;
    private boolean isQuit = false;
    private HandlerThread mThread;

    public static TrackLooper getInstance() {
        if (instance == null) {
            instance = new TrackLooper();
        }
        return instance;
    }

    public void quit() {
        // Does nothing before the first start, or when the current thread has already been quit.
        if (!isQuit && null != mThread) {
            isQuit = true;
            mThread.quit();
        }
    }

    /**
     * 开启线程，延迟5分钟生成trackId后退出
     */
    public void start() {
        try {
            // Each start creates a new HandlerThread. Calling start again before the message fires
            // leaves the previous thread running until its own message fires.
            isQuit = false;
            mThread = new HandlerThread("TrackLooper");
            mThread.start();
            final HandlerThread thread = mThread;
            final Handler handler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TrackidUtils.buildTrackId();
                    // Only the thread that is still current goes through quit(), which also sets
                    // isQuit. An older thread is stopped directly, so the newer thread's flag
                    // stays untouched.
                    if (thread == mThread) {
                        quit();
                    } else {
                        thread.quit();
                    }
                }
            };

            // 300000 ms = 5 × 60 × 1000, the five-minute delay.
            handler.sendEmptyMessageDelayed(0, 300000);
        } catch (Exception e) {
        }
    }

}
