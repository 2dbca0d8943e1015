package com.base.track.constants;

import android.content.Context;

/**
 * The application context shared by the tracking queue and reporter.
 */
public class GlobeContext {
    private static Context globeContext;

    public static Context getGlobeContext() {
        return globeContext;
    }

    public static void setGlobeContext(Context context) {
        globeContext = context;
    }
}
