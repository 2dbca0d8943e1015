/*
 * Reports whether SDK initialisation succeeded; neither call carries data.
 */
package com.obratix.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
