/*
 * Request methods the data SDK can send: GET or POST.
 */
package com.android.data.sdk.domain.model;

public enum HttpMethod {
    GET, POST
}
