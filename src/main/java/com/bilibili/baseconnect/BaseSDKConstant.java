package com.bilibili.baseconnect;

/**
 * Keys of the switches kept in SPUtil's file.
 */
public class BaseSDKConstant {
    public static final String FIGERPRINT = "fingerprintOpen";
    public static final String TRACKOPEN = "trackOpen";
}
