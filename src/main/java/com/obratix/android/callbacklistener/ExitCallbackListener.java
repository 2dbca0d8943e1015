/*
 * Receives the exit call's notice through onExit, which carries no data.
 */
package com.obratix.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
