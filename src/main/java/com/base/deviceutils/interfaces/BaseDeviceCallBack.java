package com.base.deviceutils.interfaces;

import java.util.Map;

/**
 * Receives collected device info; the tag tells BaseDevice which request the result belongs to.
 */
public abstract class BaseDeviceCallBack {
    private final int tag;

    public BaseDeviceCallBack(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public abstract void success(String code, Map<String, String> map);

    public abstract void error(String code, String message);
}
