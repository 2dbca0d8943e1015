package com.base.track.constants;

/**
 * Level stored with each event; the remote config's logLevel names the same values and picks which
 * rows are reported ("1" all of them).
 */
public enum LogLevel {
    full("1"), dispensable("2"), important("3");

    private final String level;

    LogLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
