package com.base.track.http;

import okhttp3.Response;

/**
 * Hands the response body over as text.
 */
public abstract class StringCallback extends Callback {
    @Override
    public Object convertResponse(Response response) throws Exception {
        return response.body().string();
    }
}
