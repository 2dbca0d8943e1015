package com.qiniu.android.dns.util;

import java.util.Locale;

public class Tools {
    public static String getHostName(String host) {
        String host2 = host == null ? "" : host.trim();
        // Lower-casing is used only for the prefix test; the substrings come from host2, so the
        // original case is kept.
        String lowerHost = host2.toLowerCase(Locale.getDefault());
        if (lowerHost.startsWith("http://")) {
            int index = host2.indexOf(47, 8);
            if (index > 7) {
                return host2.substring(7, index);
            }
            return host2.substring(7);
        }
        if (lowerHost.startsWith("https://")) {
            int index2 = host2.indexOf(47, 9);
            if (index2 > 8) {
                return host2.substring(8, index2);
            }
            return host2.substring(8);
        }
        int index3 = host2.indexOf(47, 1);
        if (index3 > 0) {
            return host2.substring(0, host2.indexOf(47, 1));
        }
        return host2;
    }
}
