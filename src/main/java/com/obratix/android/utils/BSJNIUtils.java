package com.obratix.android.utils;

/**
 * Entry points of the native library "bsutils" (loaded by ObraTix). The library is not part
 * of this tree, so calls fail with UnsatisfiedLinkError, which SdkErrorReporter reports.
 */
public class BSJNIUtils {
    public static native void httpDnsEnterprise();
}
