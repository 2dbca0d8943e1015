/*
 * Holds an error code and a message, both fixed in the constructor, for the listeners' onFailed
 * and onError calls.
 */
package com.obratix.android.callbacklistener;

public class ObraTixError {
    private final int errorCode;
    private final String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
