package com.obratix.android.model;

/**
 * The outcome of the pay-condition check: 2 minor limited, 4 parental limit, 3 check failed,
 * otherwise the server's code.
 */
public class PayConditionModel {
    public int code;
    public String message;
}
