/*
 * Builds and sends one asynchronous form POST through OkHttp. Callers fill params and headers with
 * chained setters, then call execute, which checks the URL, builds the body, copies the shared
 * client with one timeout applied to connect, read and write, and enqueues the call. An explicit
 * RequestBody takes the place of the params. Error results reach the callback through
 * HttpUtils.runOnUiThread.
 */
package com.base.track.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Request {

    private Map<String, Object> mParams;
    private Map<String, String> mHeaders;
    /**
     * When set, it is sent as the body as it is and the params map is ignored.
     */
    private transient RequestBody requestBody;
    /**
     * Timeout in seconds, 5 by default, applied separately to connect, read and write.
     */
    private transient long customTimeout;
    private String url;

    public Request(String url) {
        mParams = new HashMap<>();
        mHeaders = new HashMap<>();
        customTimeout = 5L;
        this.url = url;
    }

    private okhttp3.Request generateRequest(RequestBody requestBody) {
        return HttpUtils.appendHeaders(new okhttp3.Request.Builder(),
                mHeaders).post(requestBody).url(url).build();
    }

    private RequestBody generateRequestBody() {
        // Params are always built with isEncoded true, so values go into the form as
        // String.valueOf gives them, without percent-encoding.
        return requestBody != null ? requestBody :
                HttpUtils.generateRequestBody((mParams != null ? mParams :
                        null), true);
    }

    public void execute(final Callback callback) {
        Exception exception = HttpUtils.checkUrl(url);
        // An empty or unparsable URL ends the call here, and the callback is never invoked.
        if (exception != null) {
            return;
        }
        final okhttp3.Request request =
                generateRequest(generateRequestBody());
        // newBuilder keeps the shared client's settings and connection pool; only the three
        // timeouts differ for this request.
        HttpConfig.getInstance().getHttpClient().newBuilder().connectTimeout(customTimeout, TimeUnit.SECONDS)
                .readTimeout(customTimeout, TimeUnit.SECONDS).writeTimeout(customTimeout, TimeUnit.SECONDS).build()
                .newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A failure whose message mentions cancellation passes the original IOException to
                // onError; any other I/O failure is replaced by a generic Exception, so its cause
                // does not reach the caller.
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().toLowerCase().contains("canceled")){
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }else {
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new Exception("IOException"));
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is converted before the status is checked, so a conversion error on
                    // any status goes to the catch below and is reported as an unknown exception.
                    String string = callback.convertResponse(response).toString();
                    final int httpCode = response.code();
                    if (HttpUtils.httpOk(httpCode)) {

                        // Success is delivered directly on the OkHttp callback thread, not through
                        // runOnUiThread as the error paths are.
                        callback.onSuccess(string);
                    } else {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new Exception("http state error: " + httpCode));
                            }
                        });
                        return;
                    }
                } catch (final Throwable e) {
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new Exception("unknown exception"));
                        }
                    });
                    return;
                }

            }
        });
    }


    public Request removeAllHeaders() {
        mHeaders.clear();
        return this;
    }

    public Request removeAllParams() {
        mParams.clear();
        return this;
    }

    public Request removeHeader(String key) {
        mHeaders.remove(key);
        return this;
    }

    public Request removeParams(String key) {
        mParams.remove(key);
        return this;
    }

    public Request setHeaders(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    /**
     * putAll merges into the existing headers: keys already present are overwritten and the others
     * are kept.
     */
    public Request setHeaders(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return this;
    }

    public Request setParams(String key, Boolean value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Double value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Float value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Integer value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Long value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(Map<String, Object> params) {
        mParams.putAll(params);
        return this;
    }

    /**
     * A non-null body takes the place of the params; setting null again falls back to the params.
     */
    public Request setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Value in seconds; it is used for each of the three timeouts in execute.
     */
    public Request setTimeout(long timeout) {
        this.customTimeout = timeout;
        return this;
    }
}
