/*
 * Heartbeat timing in milliseconds; ApiManager starts its interval at the 30-second default.
 */
package com.android.data.sdk.constant;

public class ConstantTime {
    /** Heartbeat report interval, milliseconds. */
    public static final long DEFAULT_TIME_INTERVAL = 30000L;
    public static final long MINIMUM_TIME_INTERVAL = 10000L;
}
