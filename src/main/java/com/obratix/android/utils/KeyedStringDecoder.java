/*
 * Treats the last character as a numeric method selector and everything before it, with hyphens
 * removed, as the data for SdkErrorReporter.decodeByType. Input that is null or shorter than 2
 * characters gives "", and a non-digit last character throws NumberFormatException.
 */
package com.obratix.android.utils;

public class KeyedStringDecoder {
    public static String decode(String code){
        String key = "";
        if(code!=null && code.length()>=2) {
            key = code.substring(0, code.length() - 1);
            String t = code.substring(code.length() - 1);
            key = SdkErrorReporter.decodeByType(key.replace("-", ""), Integer.parseInt(t));
        }
        return key;
    }
}
