/*
 * Carries one login result as public mutable fields. It is filled from a server JSON answer, from
 * a cached user record, or by copying the account fields of a newer answer with mergeMyInfo. It
 * crosses process or component boundaries as a Parcelable, and writeToParcel and CREATOR must keep
 * the same field order.
 */
package com.obratix.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.obratix.android.model.RsaAuthParcelable;
import com.obratix.android.model.TokenInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;

import org.json.JSONObject;

/**
 * A login answer of the account server (or one rebuilt from the cached user when the server is
 * out of reach): mid, access key, user name, expiry times and the flags the login screens check.
 */
public class ObraTixAuth implements Parcelable {
    public String mMid;
    public String mAccessKey;
    public String mUName;
    public String mExpires;
    public String mLongExpires;
    public String mAvatar;
    public String mBig_Avatar;
    /**
     * Stays true unless a JSON answer sets it; cache-built instances keep true.
     */
    public boolean mActivate = true;
    public TokenInfo mCoupon;
    public RsaAuthParcelable mRsa;
    public int realname_verified;
    /**
     * "0" is the default both here and when the JSON lacks the key.
     */
    public String need_captch = "0";
    public String open_id;
    public int tour_limit_status;
    public String tour_limit_message;
    public String remind_status;
    public String user_limit_status;
    public String limit_alert_message;
    public String auth_name;
    public String redirect_url;
    public String apple_web_client_id;
    /** The paid-download pair FormUtils.checkNetworkState judges; -1 when the answer has none. */
    public int h5_paid_download = -1;
    public int h5_paid_download_sameSign = -1;

    public ObraTixAuth() {
    }

    /**
     * Reads the fields of a login answer; fields the answer lacks keep their defaults.
     */
    public ObraTixAuth(JSONObject json) {
        // Fields read with a null fallback stay null when the answer lacks the key.
        mMid = json.optString("uid", null);
        mAccessKey = json.optString("access_key", null);
        mUName = json.optString("uname", null);
        mExpires = json.optString("expires", "0");
        // Must follow the expires read: {"expires":"3600"} with no long_expires gives both fields
        // "3600", and with neither key present both become "0".
        mLongExpires = json.optString("long_expires", mExpires);
        mAvatar = json.optString("avatar", null);
        mBig_Avatar = json.optString("big_avatar", null);
        mActivate = json.optBoolean("activate", true);
        // Missing integer keys read as 0.
        realname_verified = json.optInt("realname_verified");
        need_captch = json.optString("need_captch", "0");
        open_id = json.optString("open_id", null);
        tour_limit_status = json.optInt("tour_limit_status");
        h5_paid_download = json.optInt("h5_paid_download", -1);
        h5_paid_download_sameSign = json.optInt("h5_paid_download_sameSign", -1);
        tour_limit_message = json.optString("tour_limit_message", null);
        remind_status = json.optString("remind_status", null);
        user_limit_status = json.optString("user_limit_status", null);
        limit_alert_message = json.optString("limit_alert_message", null);
        auth_name = json.optString("auth_name", null);
        redirect_url = json.optString("redirect_url", null);
        apple_web_client_id = json.optString("apple_web_client_id", null);
        // mCoupon stays null without a coupon object, and mRsa is never set from JSON.
        JSONObject coupon = json.optJSONObject("coupon");
        if (coupon != null) {
            mCoupon = new TokenInfo(coupon);
        }
    }

    /**
     * Takes over the account fields of a newer answer; empty ones keep the current values.
     */
    public void mergeMyInfo(ObraTixAuth auth) {
        if (auth == null) {
            return;
        }
        // Each string field keeps its current value when the newer one is null. need_captch,
        // open_id, mCoupon and the limit fields are never taken over.
        mMid = auth.mMid != null ? auth.mMid : mMid;
        mAccessKey = auth.mAccessKey != null ? auth.mAccessKey : mAccessKey;
        mUName = auth.mUName != null ? auth.mUName : mUName;
        mExpires = auth.mExpires != null ? auth.mExpires : mExpires;
        mLongExpires = auth.mLongExpires != null ? auth.mLongExpires : mLongExpires;
        mAvatar = auth.mAvatar != null ? auth.mAvatar : mAvatar;
        mBig_Avatar = auth.mBig_Avatar != null ? auth.mBig_Avatar : mBig_Avatar;
        // Always overwritten, because an int has no absent state: a newer 0 replaces a current 1.
        realname_verified = auth.realname_verified;
    }

    /**
     * The auth of the cached account, used when the server can't be reached.
     */
    public static ObraTixAuth mergeMyUserinfoCache(UserParcelable user) {
        // user must not be null. Fields not set below keep their defaults: mActivate true,
        // need_captch "0" and both h5 values -1.
        ObraTixAuth auth = new ObraTixAuth();
        auth.mMid = String.valueOf(user.uid_long);
        auth.mAccessKey = user.access_token;
        auth.mUName = user.nickname;
        auth.mExpires = String.valueOf(user.expire_in);
        auth.mLongExpires = String.valueOf(user.long_expire_in);
        auth.mAvatar = user.avatar;
        auth.mBig_Avatar = user.s_avatar;
        auth.realname_verified = user.realname_verified;
        return auth;
    }

    public static ObraTixAuth mergeMyUserinfoCacheWithUser(UserParcelable user) {
        return mergeMyUserinfoCache(user);
    }

    public static ObraTixAuth mergeTouristUserinfoCacheWithUser(TouristUserParceable user) {
        // Compiles only because TouristUserParceable is assignable to UserParcelable, so the
        // tourist cache goes through the same mapping.
        return mergeMyUserinfoCache(user);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 16 strings in a fixed order, then five ints, then two parcelables; CREATOR reads
        // them back in exactly this order, so a new field must go in the same position in both.
        for (String s : new String[]{mMid, mAccessKey, mUName, mExpires, mLongExpires, mAvatar, mBig_Avatar,
                need_captch, open_id, tour_limit_message, remind_status, user_limit_status, limit_alert_message,
                auth_name, redirect_url, apple_web_client_id}) {
            dest.writeString(s);
        }
        // The boolean travels as 1 or 0.
        dest.writeInt(mActivate ? 1 : 0);
        dest.writeInt(realname_verified);
        dest.writeInt(tour_limit_status);
        dest.writeInt(h5_paid_download);
        dest.writeInt(h5_paid_download_sameSign);
        // A null mCoupon or mRsa is written as a null entry and reads back as null.
        dest.writeParcelable(mCoupon, flags);
        dest.writeParcelable(mRsa, flags);
    }

    public static final Creator<ObraTixAuth> CREATOR = new Creator<ObraTixAuth>() {
        @Override
        public ObraTixAuth createFromParcel(Parcel in) {
            // The defaults set by the constructor are all overwritten by the reads below.
            ObraTixAuth a = new ObraTixAuth();
            a.mMid = in.readString();
            a.mAccessKey = in.readString();
            a.mUName = in.readString();
            a.mExpires = in.readString();
            a.mLongExpires = in.readString();
            a.mAvatar = in.readString();
            a.mBig_Avatar = in.readString();
            a.need_captch = in.readString();
            a.open_id = in.readString();
            a.tour_limit_message = in.readString();
            a.remind_status = in.readString();
            a.user_limit_status = in.readString();
            a.limit_alert_message = in.readString();
            a.auth_name = in.readString();
            a.redirect_url = in.readString();
            a.apple_web_client_id = in.readString();
            a.mActivate = in.readInt() == 1;
            a.realname_verified = in.readInt();
            a.tour_limit_status = in.readInt();
            a.h5_paid_download = in.readInt();
            a.h5_paid_download_sameSign = in.readInt();
            // The field types' class loaders let readParcelable find the TokenInfo and
            // RsaAuthParcelable classes.
            a.mCoupon = in.readParcelable(TokenInfo.class.getClassLoader());
            a.mRsa = in.readParcelable(RsaAuthParcelable.class.getClassLoader());
            return a;
        }

        @Override
        public ObraTixAuth[] newArray(int size) {
            return new ObraTixAuth[size];
        }
    };
}
