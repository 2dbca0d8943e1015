/*
 * Receives one request's answer from ApiClient: the body text, or the error.
 */
package com.android.data.sdk.api;

public interface ResponseCallback {
    void onSuccess(String result);

    void onFailure(Throwable e);
}
