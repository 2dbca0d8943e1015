package com.base.oaid;

/**
 * Result of IdsManager.getIds: code 0 on success, the cached or new OAID, and the time taken in ns.
 */
public interface OaidCallback {
    void onResult(int code, String msg, String oaid, long time);
}
