package com.obratix.android.callbacklistener;

/**
 * Each call is keyed by the caller's order (remark or cpOrderNumber).
 */
public interface OrderCallbackListener {
    void onSuccess(String order, String bsTradeNo);

    void onFailed(String order, ObraTixError error);

    void onError(String order, ObraTixError error);
}
