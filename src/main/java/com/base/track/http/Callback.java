package com.base.track.http;

import okhttp3.Response;

/**
 * Result of a Request: the body is converted first, then onSuccess or onError is called.
 */
public abstract class Callback {
    public abstract Object convertResponse(Response response) throws Exception;

    public abstract void onSuccess(String response);

    public abstract void onError(Exception e);
}
