/*
 * Parses the free-flow answer from JSON once. The target url and flag can be changed later through
 * setters, while ip, pip and product are fixed at construction.
 */
package com.obratix.android.model;

import org.json.JSONObject;

/**
 * The answer to getFreeUrl: the url to open (flag 1 means the source url is used unchanged).
 */
public class FreeFlowResult {
    private String targetUrl;
    private int flag;
    private final String ip;
    private final String pip;
    private final int product;

    public FreeFlowResult(JSONObject json) {
        targetUrl = json.optString("target_url");
        // optInt yields 0 for a missing or non-numeric flag, so an absent flag never reads as 1.
        flag = json.optInt("flag");
        ip = json.optString("ip");
        pip = json.optString("pip");
        product = json.optInt("product");
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getIp() {
        return ip;
    }

    public String getPip() {
        return pip;
    }

    public int getProduct() {
        return product;
    }
}
