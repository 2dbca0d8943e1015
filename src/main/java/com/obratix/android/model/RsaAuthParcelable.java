/*
 * Holds the RSA key and hash read from JSON as public final fields. It passes them through a
 * Parcel as two strings in a fixed order.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The server's RSA public key and the salt (hash) put before the password it encrypts.
 */
public class RsaAuthParcelable implements Parcelable {
    public final String key;
    public final String hash;

    public RsaAuthParcelable(JSONObject json) {
        // Missing keys become "" through optString, never null.
        this(json.optString("key"), json.optString("hash"));
    }

    private RsaAuthParcelable(String key, String hash) {
        this.key = key;
        this.hash = hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(hash);
    }

    public static final Creator<RsaAuthParcelable> CREATOR = new Creator<RsaAuthParcelable>() {
        @Override
        public RsaAuthParcelable createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString yields key and the
            // second yields hash. This matches the write order in writeToParcel; swapping either
            // side alone would swap the two fields.
            return new RsaAuthParcelable(in.readString(), in.readString());
        }

        @Override
        public RsaAuthParcelable[] newArray(int size) {
            return new RsaAuthParcelable[size];
        }
    };
}
