/*
 * Host lifecycle calls; Main relays them to the report service once it is bound.
 */
package com.android.data.sdk.domain.interfaces;

import android.app.Activity;

public interface ILifeCycle {
    void appOnline(Activity activity);

    void appOffline(Activity activity);

    void appDestroy(Activity activity);

    void stop(Activity activity);
}
