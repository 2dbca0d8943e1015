/*
 * Carries ten reporting settings as text: Gson fills them from the server's JSON by field name,
 * TrackConfigHelper fills gaps with defaults and stores the object, and readers such as
 * TrackActions parse the numbers when they use them.
 */
package com.base.track.config;

/**
 * Reporting settings; every value is kept as the text the config server sends.
 */
public class TrackConfig {
    private String batch_count, cache_threshold, interval, local_factor, log_enable, log_stale, local_max_count, wifi_only, log_level, maxinterval;

    public String getBatch_count() {
        return batch_count;
    }

    public void setBatch_count(String batch_count) {
        this.batch_count = batch_count;
    }

    public String getCache_threshold() {
        return cache_threshold;
    }

    public void setCache_threshold(String cache_threshold) {
        this.cache_threshold = cache_threshold;
    }

    /**
     * Seconds between reads after a successful report; the default "30" becomes a 30000 ms delay
     * in TrackActions.resetReportState.
     */
    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getLocal_factor() {
        return local_factor;
    }

    public void setLocal_factor(String local_factor) {
        this.local_factor = local_factor;
    }

    /**
     * Flags such as this one and wifi_only hold the text "true" or "false" by default, not
     * booleans.
     */
    public String getLog_enable() {
        return log_enable;
    }

    public void setLog_enable(String log_enable) {
        this.log_enable = log_enable;
    }

    /**
     * Days before a row expires; the default "7" gives 7 × 24 × 3600 × 1000 = 604800000 ms in
     * readTrackInfo.
     */
    public String getLog_stale() {
        return log_stale;
    }

    public void setLog_stale(String log_stale) {
        this.log_stale = log_stale;
    }

    public String getLocal_max_count() {
        return local_max_count;
    }

    public void setLocal_max_count(String local_max_count) {
        this.local_max_count = local_max_count;
    }

    public String getWifi_only() {
        return wifi_only;
    }

    public void setWifi_only(String wifi_only) {
        this.wifi_only = wifi_only;
    }

    public String getLog_level() {
        return log_level;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    /**
     * Seconds to wait after a failed report; the default "300" becomes 300000 ms.
     */
    public String getMaxinterval() {
        return maxinterval;
    }

    public void setMaxinterval(String maxinterval) {
        this.maxinterval = maxinterval;
    }
}
