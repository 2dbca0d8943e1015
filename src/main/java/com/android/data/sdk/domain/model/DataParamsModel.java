/*
 * Holds the four values the host passes to Main.dCInitV2, which copies them into the report and
 * starts nothing when uid or app_id is null or empty.
 */
package com.android.data.sdk.domain.model;

import com.android.data.sdk.domain.interfaces.NeedField;

/**
 * What the host gives when it starts collecting for a signed-in user.
 */
public class DataParamsModel {
    @NeedField(isNeed = 2)
    private String uid;
    /**
     * server_id and merchant_id carry no check and may stay null.
     */
    private String server_id;
    @NeedField(isNeed = 2)
    private String app_id;
    private String merchant_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
