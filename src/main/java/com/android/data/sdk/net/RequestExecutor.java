/*
 * Runs a prepared OkHttp request on a worker thread or on the calling thread. The outcome goes to
 * a ResponseCallback on the thread chosen by RuntimeThread: the main thread, the thread that ran
 * the request, or the caller's Handler. A successful body is read fully into a string before
 * delivery, and any failure, including a status outside 200 to 299, reaches onFailure. Instances
 * come from the nested Builder, which defaults to asynchronous execution with main-thread
 * delivery.
 */
package com.android.data.sdk.net;

import android.os.Handler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.android.data.sdk.api.ResponseCallback;
import com.android.data.sdk.domain.model.RuntimeThread;
import com.android.data.sdk.utils.ThreadManager2;

import java.io.IOException;

public class RequestExecutor {

    private boolean async;
    private RuntimeThread thread;
    private ResponseCallback callback;

    private RequestExecutor(boolean async, RuntimeThread thread, ResponseCallback callback) {
        this.async = async;
        this.thread = thread;
        this.callback = callback;
    }

    /**
     * 执行请求并分发结果
     */
    private void executeRequest(OkHttpClient client, Request request, Handler handler) {
        // execute() blocks until the response headers arrive or an exception occurs. A failure
        // goes to onFailure, and the response path is skipped.
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (Throwable throwable) {
            notifyError(throwable, handler);
            return;
        }

        handleResponse(response, handler);
    }

    private void handleResponse(final Response response, final Handler handler) {
        // Without a callback, even a successful response takes the else branch, which only closes
        // the body. isSuccessful covers codes 200 to 299.
        if (callback != null && response.isSuccessful()) {
            ResponseBody responseBody = null;
            try {
                responseBody = response.body();
                if (responseBody != null) {
                    final ThreadManager2 threadManager = ThreadManager2.getInstance();
                    // The body is read into a string here, before posting, because the finally
                    // block closes it; the posted Runnable carries only the string.
                    final String body = responseBody.string();
                    Runnable handleResponse = new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    };

                    switch (thread) {
                        case MAIN:
                            threadManager.runOnMainThread(handleResponse);
                            break;
                        case EXECUTOR:
                            // EXECUTOR calls back synchronously on the thread running the request.
                            // An exception thrown by onSuccess is therefore caught below and also
                            // reported through onFailure.
                            callback.onSuccess(body);
                            break;
                        case CALLER:
                        default:
                            threadManager.runOnHandler(handler, handleResponse);
                            break;
                    }
                } else {
                    notifyError(new IllegalArgumentException("response body is null!"), handler);
                }
            } catch (Throwable throwable) {
                notifyError(throwable, handler);
            } finally {
                if (responseBody != null) {
                    responseBody.close();
                }
            }
        } else {
            if (response.body() != null) {
                response.body().close();
            }
            // A failed status becomes an IOException holding the code and message, such as
            // "HTTP_CODE: 404 ,HTTP_MESSAGE: Not Found".
            notifyError(new IOException("HTTP_CODE: " + response.code() + " ,HTTP_MESSAGE: " + response.message()), handler);
        }
    }

    private void notifyError(final Throwable throwable, Handler handler) {
        if (callback != null) {
            final ThreadManager2 threadManager = ThreadManager2.getInstance();
            Runnable handleError = new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(throwable);
                }
            };

            switch (thread) {
                case MAIN:
                    threadManager.runOnMainThread(handleError);
                    break;
                case EXECUTOR:
                    callback.onFailure(throwable);
                    break;
                case CALLER:
                default:
                    threadManager.runOnHandler(handler, handleError);
                    break;
            }
        }
    }

    public void execute(final OkHttpClient client, final Request request) {
        ThreadManager2 threadManager = ThreadManager2.getInstance();
        //取caller
        final Handler handler = thread == RuntimeThread.CALLER ? threadManager.getCallerHandler() : null;

        if (async) {
            threadManager.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    executeRequest(client, request, handler);
                }
            });
        } else {
            // With async false, the calling thread blocks for the whole request, and for EXECUTOR
            // delivery also for the callback.
            executeRequest(client, request, handler);
        }
    }

    public static class Builder {
        private boolean async = true;
        private RuntimeThread thread = RuntimeThread.MAIN;
        private ResponseCallback callback;

        public Builder setThread(RuntimeThread thread, ResponseCallback callback) {
            this.thread = thread;
            this.callback = callback;
            return this;
        }

        public Builder setAsync(boolean async) {
            this.async = async;
            return this;
        }

        public RequestExecutor build() {
            return new RequestExecutor(async, thread, callback);
        }
    }
}
