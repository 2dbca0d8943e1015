/*
 * Gives each of thirteen event kinds a fixed lowercase code through getType; the plain codes
 * reappear inside the H5 and Flutter ones, so a substring test for "click" matches CLICK, H5CLICK
 * and FLUTTER_CLICK.
 */
package com.base.track.constants;

/**
 * Event type stored as logType; flutter types contain "flutter".
 */
public enum TrackType {
    PV("pv"), CLICK("click"), EXPOSURE("exposure"), SYSTEM("system"), CUSTOM("custom"),
    H5PV("h5_pv"), H5CLICK("h5_click"), H5EXPOSURE("h5_exposure"),
    FLUTTER_PV("flutter_pv"), FLUTTER_CLICK("flutter_click"), FLUTTER_EXPOSURE("flutter_exposure"),
    FLUTTER_CUSTOM("flutter_custom"), FLUTTER_SYSTEM("flutter_system");

    private final String type;

    TrackType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
