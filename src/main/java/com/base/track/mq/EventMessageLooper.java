package com.base.track.mq;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread that handles queued messages in order, one per signal.
 */
public class EventMessageLooper {
    private static EventMessageLooper mInstance;
    private Handler handler;

    public static synchronized EventMessageLooper getInstance() {
        if (mInstance == null) {
            mInstance = new EventMessageLooper();
        }
        return mInstance;
    }

    public synchronized void startLooper() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("EventMessageLooper");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * A failing message is dropped so the thread keeps serving the queue.
     */
    void sendMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    EventMessageHandler.getInstance().handleMessage(EventMessageQueue.getInstance().take());
                } catch (Exception e) {
                }
            }
        });
    }
}
