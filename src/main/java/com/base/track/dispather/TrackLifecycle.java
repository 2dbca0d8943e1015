package com.base.track.dispather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.base.track.utils.TrackLooper;

/**
 * Counts started activities: when the app goes to the background the track id is renewed after
 * five minutes, unless it comes back first.
 */
public class TrackLifecycle implements Application.ActivityLifecycleCallbacks {
    /** Track.init registers this from the game's started activity, whose own start it never sees. */
    private int started = 1;

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            TrackLooper.getInstance().quit();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            TrackLooper.getInstance().start();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
