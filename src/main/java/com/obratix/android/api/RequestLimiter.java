package com.obratix.android.api;

import java.util.HashSet;
import java.util.Set;

/**
 * Limits one request's tries: the requests the config names in android_limit_request get at most
 * MAX_CALLS tries and probes, and each fallback host list sent by the server is used once.
 */
public class RequestLimiter {
    static final int MAX_CALLS = 3;
    private int calls = 0;
    private final Set<String> requested = new HashSet<>();

    private boolean isLimited(String apiName) {
        return SdkConfig.getInstance().getRateLimitedRequests().contains(apiName);
    }

    public boolean isNotBlocked(String apiName) {
        return !isLimited(apiName) || calls++ < MAX_CALLS;
    }

    public boolean shouldSendRequest(String apiName) {
        return !isLimited(apiName) || calls < MAX_CALLS;
    }

    public void recordCall() {
        calls++;
    }

    public boolean wasRequested(String hosts) {
        return requested.contains(hosts);
    }

    public void markRequested(String hosts) {
        requested.add(hosts);
    }
}
