/*
 * Reads the pre-login notice from JSON once into final fields. Callers then choose text or image
 * according to the content type.
 */
package com.obratix.android.model;

import org.json.JSONObject;

/**
 * The notice shown before login: result 1 means there is one; content type 1 is text, 2 an image.
 */
public class NoticeInfo {
    private final int result;
    private final int closable;
    private final int contentType;
    private final String text;
    private final String imageUrl;

    public NoticeInfo(JSONObject json) {
        // optInt returns 0 for a missing key. An absent result therefore never equals 1, and an
        // absent content type matches neither 1 nor 2.
        result = json.optInt("result");
        closable = json.optInt("closable");
        contentType = json.optInt("content_type");
        // Missing text or image url become "", never null.
        text = json.optString("text");
        imageUrl = json.optString("image_url");
    }

    public int getResult() {
        return result;
    }

    public int getClosable() {
        return closable;
    }

    public int getContentType() {
        return contentType;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
