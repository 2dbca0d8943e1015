/*
 * Provides string helpers: a polynomial hash built from the characters, and a null-or-empty check.
 */
package com.ta.utdid2.util;

import java.util.regex.Pattern;

public class StringHelper {
    private static final Pattern whitespacePattern = Pattern.compile("([\t\r\n])+");

    public static int computeHash(String str) {
        int hash = 0;
        int len = str.length();
        if (len <= 0) {
            return 0;
        }
        char[] val = str.toCharArray();
        for (int i = 0; i < val.length; i++) {
            // Multiplies by 31 with int overflow wrapping, which is the same formula as
            // String.hashCode. Null input throws at str.length().
            hash = (hash * 31) + val[i];
        }
        return hash;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
