package com.obratix.android.callbacklistener;

/**
 * Set by the game through setAccountListener; the SDK keeps it but calls nothing on it yet.
 */
public interface AccountCallBackListener {
}
