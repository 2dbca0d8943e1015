/*
 * Extracts the host of a URL and, as a side effect, sets the SDK config mode: 0 for an http scheme
 * and 1 for any other scheme, including https or none.
 */
package com.obratix.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.SdkConfig;

public class UrlUtils {
    public static String parseHost(String urlString) {
        // Null or empty input returns an empty string and leaves the mode untouched.
        if (TextUtils.isEmpty(urlString))
            return "";
        Uri uri = Uri.parse(urlString);
        if (uri == null) {
            return "";
        }
        try {
            if (TextUtils.equals("http", uri.getScheme())) {
                //http
                SdkConfig.getInstance().setMode(0);
            } else {
                //any other scheme
                SdkConfig.getInstance().setMode(1);
            }
        } catch (Throwable e) {
        }
        return uri.getHost();
    }
}
