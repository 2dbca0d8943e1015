package com.bilibili.baseconnect;

/**
 * Receives the device's OAID once it is known.
 */
public interface OaidCallback {
    void callback(String oaid);
}
