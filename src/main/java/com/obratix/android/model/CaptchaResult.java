/*
 * Reads a captcha request from JSON into a fixed array of strings indexed by KEYS. It passes the
 * request between components as a Parcelable by writing that array whole.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A captcha the server asks for: type "geetest"/"1" (challenge, gt, gs, user id) or "img"/"2"
 * (image url and token); the id is sent back with the answer.
 */
public class CaptchaResult implements Parcelable {
    /**
     * The order matters because each getter reads a fixed index into values. Inserting or
     * reordering a key shifts every getter; for example, getCaptchaUrl reads index 5, which is
     * "url".
     */
    private static final String[] KEYS = {"captcha_type", "challenge", "gt", "userid", "gs", "url",
            "token", "captcha_id"};
    private final String[] values;

    public CaptchaResult(JSONObject json) {
        values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            // optString gives "" for a missing key, so getters on an object built from JSON return
            // "" instead of null for absent fields.
            values[i] = json.optString(KEYS[i]);
        }
    }

    private CaptchaResult(String[] values) {
        this.values = values;
    }

    public String getCaptchaType() {
        return values[0];
    }

    public String getChallenge() {
        return values[1];
    }

    public String getGt() {
        return values[2];
    }

    public String getUserId() {
        return values[3];
    }

    public String getGs() {
        return values[4];
    }

    public String getCaptchaUrl() {
        return values[5];
    }

    public String getCaptchaToken() {
        return values[6];
    }

    public String getCaptchaId() {
        return values[7];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is written whole and read back by createStringArray in CREATOR, which keeps
        // its length and indices intact.
        dest.writeStringArray(values);
    }

    public static final Creator<CaptchaResult> CREATOR = new Creator<CaptchaResult>() {
        @Override
        public CaptchaResult createFromParcel(Parcel in) {
            return new CaptchaResult(in.createStringArray());
        }

        @Override
        public CaptchaResult[] newArray(int size) {
            return new CaptchaResult[size];
        }
    };
}
