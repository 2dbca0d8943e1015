package com.bilibili.track.utils;

import copy.google.json.JSON;

import java.io.Serializable;

public class JSONUtils {
    /**
     * Returns "" for non-Serializable input, and also when serialization throws.
     */
    public String objectToJson(Object object) {
        String json = "";
        if (object instanceof Serializable) {
            try {
                return new JSON().toJson(object);
            } catch (Exception e) {

            }
        }
        return json;
    }

}
