package com.obratix.android.dc;

/**
 * Told when the anti-indulgence screen makes the user leave the game.
 */
public interface DataCollectorCallback {
    void onComplete();
}
