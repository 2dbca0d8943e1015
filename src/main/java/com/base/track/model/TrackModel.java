/*
 * A mutable holder for one tracked event: its ids, page, type, level, title, url, an extension map
 * and the two common-info objects. Fields are filled one at a time through setters, and every
 * field is also public, so readers can take values without getters.
 */
package com.base.track.model;

import java.util.Map;

/**
 * One event as Track builds it, before it is stored.
 */
public class TrackModel {
    /**
     * force is false until set; the class only stores it.
     */
    public boolean force;
    public String event_id, page_name, trackType, logLevel, title, url;
    /**
     * setExtension keeps the caller's map, not a copy.
     */
    public Map<String, String> extension;
    public CommonInfo commonInfo;
    public FullCommonInfo fullCommonInfo;

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public void setFullCommonInfo(FullCommonInfo fullCommonInfo) {
        this.fullCommonInfo = fullCommonInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
