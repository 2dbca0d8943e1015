package com.obratix.android;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes answers of the SDK's web pages (agreement, wiki tip) to whoever registered under the
 * event name. A later registration under the same name replaces the earlier one.
 */
public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();

    public interface EventListener {
        void onEvent(Bundle bundle);
    }

    private final Map<String, EventListener> listeners = new HashMap<>();

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(String name, EventListener listener) {
        listeners.put(name, listener);
    }

    public void dispatch(String name, Bundle bundle) {
        EventListener listener;
        synchronized (this) {
            listener = listeners.get(name);
        }
        if (listener != null) {
            listener.onEvent(bundle);
        }
    }
}
