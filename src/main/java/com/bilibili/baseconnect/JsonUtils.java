/*
 * Serializes an object to JSON by calling objectToJson reflectively on
 * com.bilibili.track.utils.JSONUtils, creating a new instance each time. Any failure returns an
 * empty string.
 */
package com.bilibili.baseconnect;

import java.lang.reflect.Method;

public class JsonUtils {

    public static String objectToJson(Object o) {
        String objectToJson = "";
        try {
            Class<?> trackClazz = Class.forName("com.bilibili.track.utils.JSONUtils");
            Method obj = trackClazz.getMethod("objectToJson", Object.class);
            // String.valueOf turns a null result into the text "null", not an empty string.
            objectToJson = String.valueOf(obj.invoke(trackClazz.newInstance(), o));
        } catch (Exception e) {
        }
        return objectToJson;
    }
}
