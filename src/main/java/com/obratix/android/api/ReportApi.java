package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.api.asynchttp.HttpManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.client.HttpClient;

/**
 * Device-level reports: the activation (ActivateThread) and the report links the config names.
 */
public class ReportApi {

    public static void reportActivate(Context context) {
        new ActivateThread(context).start();
    }

    /** Opens a report link (with the session's cookies, which every client made by HttpManager sends). */
    public static void preloadUrl(Context context, String url, boolean withCookies) throws IOException, HttpException, ObraTixExceptionCode {
        HttpClient client = HttpManager.createClient(SdkConfig.connectTimeout, SdkConfig.soTimeout);
        try {
            HttpManager.get(client, url);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
