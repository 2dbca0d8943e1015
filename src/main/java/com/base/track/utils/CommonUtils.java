/*
 * Holds a lenient integer parse.
 */
package com.base.track.utils;

public class CommonUtils {

    /**
     * 0 for null or non-numeric text.
     */
    public static int safeParseInt(String value) {
        try {
            // trim lets " 42 " parse as 42; null, text and values past int range all land in the
            // catch and give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
