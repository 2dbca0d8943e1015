/*
 * Holds a WeChat app-pay request as plain strings that are filled through setters and read back
 * through getters. Only the package value is fixed in code rather than stored. On a fresh object,
 * every getter returns null except getPackageValue.
 */
package com.obratix.android.model;

/**
 * The WeChat app-pay request read from the cashier's quickpay_wechat link.
 */
public class WxPayParams {
    private String appId;
    private String nonceStr;
    private String partnerId;
    private String prepayId;
    private String sign;
    /**
     * timeStamp is kept as text, and nothing in this class parses it into a number or checks its
     * format.
     */
    private String timeStamp;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    /**
     * The fixed package value of WeChat app payments; the link does not carry it.
     */
    public String getPackageValue() {
        return "Sign=WXPay";
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
