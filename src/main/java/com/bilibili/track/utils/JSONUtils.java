/*
 * Turns an object into JSON with Gson, but only if it implements Serializable; otherwise, or on
 * any Gson exception, returns an empty string.
 */
package com.bilibili.track.utils;

import com.google.gson.Gson;

import java.io.Serializable;

public class JSONUtils {
    public String objectToJson(Object object) {
        String json = "";
        if (object instanceof Serializable) {
            try {
                return new Gson().toJson(object);
            } catch (Exception e) {

            }
        }
        return json;
    }

}
