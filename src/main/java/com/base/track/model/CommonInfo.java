/*
 * Carries sixteen private text fields that only setters write; Gson reads them by reflection, so
 * each field name is its JSON key, and a field left null is omitted by the default Gson that
 * TrackActions.acceptInfo uses.
 */
package com.base.track.model;

/**
 * Device fields sent with every event; serialised by field name into the event's device info.
 */
public class CommonInfo {
    /**
     * Keys mix underscore names with camelCase cpuRate, appMemory and appStart; renaming a field
     * changes the key sent.
     */
    private String android_id, app_ver, bid, net, mac, imei, model, brand, is_root, dp, sys_ver, os,
            app_ver_code, cpuRate, appMemory, appStart;

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setSys_ver(String sys_ver) {
        this.sys_ver = sys_ver;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setApp_ver_code(String app_ver_code) {
        this.app_ver_code = app_ver_code;
    }

    /**
     * cpuRate, appMemory and appStart take any text the caller builds; no unit or range is
     * checked.
     */
    public void setCpuRate(String cpuRate) {
        this.cpuRate = cpuRate;
    }

    public void setAppMemory(String appMemory) {
        this.appMemory = appMemory;
    }

    public void setAppStart(String appStart) {
        this.appStart = appStart;
    }
}
