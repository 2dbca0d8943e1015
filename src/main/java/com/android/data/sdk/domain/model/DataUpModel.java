/*
 * Holds one heartbeat report. CommonTools.params2BodyMap turns its annotated fields into the form
 * body that ApiClient posts for the config and heartbeat calls, so a new @RequestParamsField field
 * becomes a new parameter. Main fills the identity and device fields once in dCInitV2 and keeps
 * this one object for the service. report_time, client_request_uuid and client_count have no
 * setters and change only through their own three methods.
 */
package com.android.data.sdk.domain.model;

import com.android.data.sdk.domain.interfaces.RequestParamsField;

import java.util.UUID;

/**
 * The heartbeat report: the host's params, the buvids, the device fields and the counters. Every
 * field is sent.
 */
public class DataUpModel {
    /**
     * uid and app_id also name the per-user time statistics in ApiClient.recordTime: app_id "7"
     * and uid "42" give the file "bilibili_time/7_42".
     */
    @RequestParamsField
    private String uid;
    @RequestParamsField
    private String server_id;
    @RequestParamsField
    private String app_id;
    @RequestParamsField
    private String merchant_id;
    /**
     * Holds the token passed to dCInitV2, not a value from the host's params.
     */
    @RequestParamsField
    private String appkey;
    /**
     * Both buvids come from PreDefined when Main builds the report.
     */
    @RequestParamsField
    private String cur_buvid;
    @RequestParamsField
    private String old_buvid;
    /**
     * Set by Main.readChannelId, which by default reads the "channel" asset; a subclass of Main
     * can supply it another way.
     */
    @RequestParamsField
    private String channel_id;
    @RequestParamsField
    private int sdk_log_type;
    /**
     * Copied from PreDefined.getSdkVersion in dCInitV2.
     */
    @RequestParamsField
    private String sdk_ver;
    @RequestParamsField
    private long interval_time;
    /**
     * Seconds since the epoch, 0 until newReport_time is first called.
     */
    @RequestParamsField
    private long report_time;
    /**
     * Null until newRequest_uuid is first called.
     */
    @RequestParamsField
    private String client_request_uuid;
    /**
     * Starts at 0 and only grows; nothing in this class resets it.
     */
    @RequestParamsField
    private long client_count;
    /**
     * The three totals are kept as text here, while ApiManager holds the same kinds of totals as
     * longs.
     */
    @RequestParamsField
    private String total_count;
    @RequestParamsField
    private String total_success_time;
    @RequestParamsField
    private String total_time;
    @RequestParamsField
    private int platform;
    @RequestParamsField
    private int operators;
    /**
     * ApiManager.getClientRequestUdid reads this value, and gives empty text while it has no
     * model.
     */
    @RequestParamsField
    private String udid;
    @RequestParamsField
    private String version_code;
    @RequestParamsField
    private String ver;
    @RequestParamsField
    private String dp;
    @RequestParamsField
    private String idfa;
    @RequestParamsField
    private int net;
    @RequestParamsField
    private String pf_ver;
    @RequestParamsField
    private String model;

    /** Stamps the report with the current time in seconds. */
    public void newReport_time() {
        // Integer division drops the milliseconds: 12345678 ms gives 12345.
        report_time = System.currentTimeMillis() / 1000;
    }

    public void newRequest_uuid() {
        // A fresh random id on each call; reports sent between calls share the last one.
        client_request_uuid = UUID.randomUUID().toString();
    }

    public void clientCountIncrease() {
        client_count++;
    }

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

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getCur_buvid() {
        return cur_buvid;
    }

    public void setCur_buvid(String cur_buvid) {
        this.cur_buvid = cur_buvid;
    }

    public String getOld_buvid() {
        return old_buvid;
    }

    public void setOld_buvid(String old_buvid) {
        this.old_buvid = old_buvid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getSdk_log_type() {
        return sdk_log_type;
    }

    public void setSdk_log_type(int sdk_log_type) {
        this.sdk_log_type = sdk_log_type;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public long getReport_time() {
        return report_time;
    }

    public String getClient_request_uuid() {
        return client_request_uuid;
    }

    public long getClient_count() {
        return client_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getTotal_success_time() {
        return total_success_time;
    }

    public void setTotal_success_time(String total_success_time) {
        this.total_success_time = total_success_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getOperators() {
        return operators;
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public String getPf_ver() {
        return pf_ver;
    }

    public void setPf_ver(String pf_ver) {
        this.pf_ver = pf_ver;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
