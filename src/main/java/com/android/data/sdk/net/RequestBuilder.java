/*
 * Turns a method, a URL and a parameter map into an OkHttp Request, putting GET parameters in the
 * query string and POST parameters in a form body. Headers and value encoding are applied only
 * when their fields are set. build returns null for a null or empty URL.
 */
package com.android.data.sdk.net;

import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.Request;

import com.android.data.sdk.domain.model.HttpMethod;
import com.android.data.sdk.utils.LogUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class RequestBuilder {
    private HttpMethod method;
    private Map<String, Object> params;
    private Map<String, String> headers;
    private String url;
    private boolean encodeValues;

    public RequestBuilder setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public Request build() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Request.Builder requestBuilder = new Request.Builder();
        //HEADERS
        if (headers != null) {
            Set<Map.Entry<String, String>> headerSet = headers.entrySet();
            for (Map.Entry<String, String> entry : headerSet) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        StringBuilder urlBuilder = new StringBuilder(url);
        //PARAMS
        if (params != null && !params.isEmpty()) {
            // GET parameters are appended only when the URL has no '?' yet; a URL that already has
            // a query is sent as is and the map is ignored. Parameters follow the map's iteration
            // order, and keys are never encoded.
            if (method == HttpMethod.GET && !url.contains("?")) {
                urlBuilder.append('?');
                Set<Map.Entry<String, Object>> paramSet = params.entrySet();
                for (Map.Entry<String, Object> entry : paramSet) {
                    urlBuilder.append(entry.getKey())
                            .append('=');
                    String keyValue = String.valueOf(entry.getValue());
                    if (encodeValues) {
                        try {
                            keyValue = URLEncoder.encode(keyValue, "UTF-8");
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                    }
                    urlBuilder.append(keyValue)
                            .append('&');
                }

                // Drops the trailing '&', so {a=1, b=2} gives "url?a=1&b=2".
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            } else if (method == HttpMethod.POST) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();

                Set<Map.Entry<String, Object>> paramSet = params.entrySet();
                for (Map.Entry<String, Object> entry : paramSet) {
                    String key = entry.getKey();
                    String value = String.valueOf(entry.getValue());

                    if (encodeValues) {
                        try {
                            // The value is already encoded, so addEncoded stores it without a
                            // second pass. If encoding fails, add lets the form builder encode the
                            // raw value instead.
                            bodyBuilder.addEncoded(key, URLEncoder.encode(value, "UTF-8"));
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                            bodyBuilder.add(key, value);
                        }
                    } else {
                        bodyBuilder.add(key, value);
                    }
                }

                requestBuilder.post(bodyBuilder.build());
            }
        }

        // Only a POST with parameters gets a body. With null or empty params, or with any method
        // other than GET or POST, no parameters are sent, and a request without a body keeps
        // OkHttp's default GET method.
        requestBuilder.url(urlBuilder.toString());
        return requestBuilder.build();
    }
}
