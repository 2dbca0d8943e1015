package com.obratix.android.api.asynchttp;

import org.apache.http.HttpException;

/**
 * The server answered 403: DomainFallbackRequest handles it once (AuthApi.handleForbidden) and retries.
 */
public class HTTPFobiddenException extends HttpException {

    public HTTPFobiddenException(String message) {
        super(message);
    }
}
