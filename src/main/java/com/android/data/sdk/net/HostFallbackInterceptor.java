/*
 * An OkHttp interceptor that retries a request against alternative hosts. It picks a candidate
 * list from the shared SchemaHostList by URL path (config, data-report or general) and sends the
 * request unchanged first. On a non-200 response or an IOException, it rewrites only the scheme
 * and host to the next candidate chosen through HostSelector. A 200 response moves its host to the
 * front of the matching list, except for config calls, so later requests start with the host that
 * last worked.
 */
package com.android.data.sdk.net;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.ApiManager;
import com.android.data.sdk.domain.model.SchemaHostList;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @description: 请求失败时切换到备用域名重试的拦截器
 */

public class HostFallbackInterceptor implements Interceptor {

    private PreDefined predefined;

    public HostFallbackInterceptor(PreDefined predefined) {
        this.predefined = predefined;
    }

    /**
     * Keeps the request's path, query, port, headers and body. An empty target or a null Uri
     * returns the request unchanged.
     */
    private Request replaceHost(String target, Request request) {
        if (!TextUtils.isEmpty(target)) {
            Uri uri = Uri.parse(target);
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                //换域名重新请求
                HttpUrl httpUrl = request.url().newBuilder().scheme(scheme).host(host).build();
                request = request.newBuilder().url(httpUrl).build();
            }
        }
        return request;
    }

    private Response interceptWithFallback(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        SchemaHostList host = ApiManager.getInstance().getSchemaHostList();
        HostSelector selector = new HostSelector(predefined);
        ArrayList<String> temp;
        try {
            //针对配置接口
            if (request.url().toString().contains("/app/time/conf")) {
                temp = host.getConfigSchemaHostList();
            } else if (request.url().toString().contains("/api/realtime_log/data_report_upload")) {
                //数据上报接口,使用非心跳域名
                temp = host.getSchemaFreeHostList();
            } else {
                temp = host.getSchemaHostList();
            }
        } catch (Throwable e) {
            temp = new ArrayList<>();
        }

        int i = 0;
        do {
            try {
                Response response = chain.proceed(request);
                if (response.code() == 200) {
                    Request finalRequest = request;
                    HttpUrl mHttpUrl = finalRequest.url();
                    if (!finalRequest.url().toString().contains("/app/time/conf")) {
                        if (finalRequest.url().toString().contains("/api/realtime_log/data_report_upload")) {
                            // The key for the success move is built from the scheme and host of
                            // the URL that was just sent.
                            host.sortSchemaFreeHosts(mHttpUrl.scheme(), mHttpUrl.host());
                        } else {
                            host.sortSchemaHosts(mHttpUrl.scheme(), mHttpUrl.host());
                        }
                    }
                    return response;
                }
                // After a non-200 response, which is closed, the next candidate is tried while one remains,
                // with the selector choosing the actual index. The last non-200 response is returned as is.
                if (i < temp.size() - 1) {
                    response.close();
                    i++;
                    String _host = temp.get(i = selector.selectIndex(i, temp));
                    request = replaceHost(_host, request);
                } else {
                    return response;
                }
            } catch (IOException e) {
                // No response exists to close here. The selector is asked for the index after i,
                // and once no later candidate remains the exception propagates to the caller.
                if (i < temp.size() - 1) {
                    String _host = temp.get(i = selector.selectIndex(i + 1, temp));
                    request = replaceHost(_host, request);
                } else {
                    throw e;
                }
            }
        } while (i < temp.size());
        return null;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return interceptWithFallback(chain);
    }
}
