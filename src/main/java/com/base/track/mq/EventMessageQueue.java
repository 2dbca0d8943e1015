/*
 * Process-wide, unbounded blocking deque of event messages. put adds at the tail and then signals
 * the looper once for each message; take blocks until a message is at the head, so messages leave
 * in the order they arrived.
 */
package com.base.track.mq;

import java.util.concurrent.LinkedBlockingDeque;

public class EventMessageQueue {

    private static volatile EventMessageQueue mInstance;
    private LinkedBlockingDeque<EventMessage> deque;

    private EventMessageQueue() {
        deque = new LinkedBlockingDeque<>();
    }

    public static EventMessageQueue getInstance() {
        if (mInstance == null) {
            synchronized (EventMessageQueue.class) {
                if (mInstance == null) {
                    mInstance = new EventMessageQueue();
                }
            }
        }
        return mInstance;
    }

    public void put(EventMessage eventMessage) {
        try {
            deque.put(eventMessage);
            EventMessageLooper.getInstance().sendMessage();
        } catch (InterruptedException e) {

        }
    }

    EventMessage take() {
        EventMessage eventMessage = null;
        try {
            // Blocks the calling thread until a message is available; if the wait is interrupted,
            // null is returned and the handler skips it.
            eventMessage = deque.take();
        } catch (InterruptedException e) {

        }
        return eventMessage;
    }
}
