package com.obratix.android.dynamic;

/**
 * The SDK's name and version values; SdkConstants is the built-in one, DExt.jar may bring another.
 */
public interface IConstant {
    String getSDK_NAME();

    boolean isBiliSDK();

    String getSDK_Version();

    String getVersion();

    String getPLATFORM();

    String getTYPE();
}
