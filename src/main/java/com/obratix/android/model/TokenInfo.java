/*
 * Parses a coupon from JSON into six final strings. It carries the coupon through a Parcel as one
 * string array, which CREATOR unpacks by position into the private constructor.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A coupon given with a login: its id (for binding), title, value with unit and validity.
 */
public class TokenInfo implements Parcelable {
    private final String couponId;
    private final String title;
    private final String value;
    private final String unit;
    private final String startTime;
    private final String endTime;

    public TokenInfo(JSONObject json) {
        // Each missing JSON key becomes "" rather than null.
        this(json.optString("coupon_id"), json.optString("title"), json.optString("value"),
                json.optString("unit"), json.optString("start_time"), json.optString("end_time"));
    }

    private TokenInfo(String couponId, String title, String value, String unit, String startTime,
                      String endTime) {
        this.couponId = couponId;
        this.title = title;
        this.value = value;
        this.unit = unit;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the indices CREATOR reads: 0 couponId, 1 title, 2 value, 3 unit, 4
        // startTime, 5 endTime. Changing one side without the other mixes up the fields.
        dest.writeStringArray(new String[]{couponId, title, value, unit, startTime, endTime});
    }

    public static final Creator<TokenInfo> CREATOR = new Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel in) {
            String[] s = in.createStringArray();
            // Reads indices 0 to 5, so it relies on the six-entry array written above. A shorter
            // array would throw ArrayIndexOutOfBoundsException.
            return new TokenInfo(s[0], s[1], s[2], s[3], s[4], s[5]);
        }

        @Override
        public TokenInfo[] newArray(int size) {
            return new TokenInfo[size];
        }
    };
}
