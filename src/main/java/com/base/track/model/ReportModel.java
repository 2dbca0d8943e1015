/*
 * A plain bean for one log entry: level, log id, trace id and timestamp, all held as strings, plus
 * a string-to-string map of extra values, each read and written through its own getter and setter.
 */
package com.base.track.model;

import java.util.Map;

/**
 * One entry of the "logs" array posted to the track server.
 */
public class ReportModel {
    private String level, log_id, trace_id, ts;
    /**
     * The setter stores the caller's map itself, not a copy, so later changes to that map show
     * here.
     */
    private Map<String, String> kvs;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }
}
