/*
 * Maps each result to a code string: getExceptionCode gives "C0000" for SUCCESS and "C0001" for
 * NULL.
 */
package com.base.deviceutils.exception;

/**
 * Result codes passed to BaseDeviceCallBack.
 */
public enum ExceptionUtils {
    SUCCESS("C0000"), NULL("C0001");

    private final String code;

    ExceptionUtils(String code) {
        this.code = code;
    }

    public String getExceptionCode() {
        return code;
    }
}
