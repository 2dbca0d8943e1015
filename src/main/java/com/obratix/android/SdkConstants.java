/*
 * Supplies the SDK's fixed built-in identity values through IConstant: name, a flag, SDK version,
 * version label, platform and type code. SdkBootstrap installs it as the default constant, and a
 * class loaded from the bundled jar can replace it.
 */
package com.obratix.android;

import com.obratix.android.dynamic.IConstant;

public class SdkConstants implements IConstant {
    public final String sdkName = "ObraTix";
    public final boolean biliSdk = true;
    public final String sdkVersion = "3.10.4";
    public final String version = "v0.1";
    public final String platform = "3";
    public final String type = "1";

    @Override
    public String getSDK_NAME() {
        return sdkName;
    }

    @Override
    public boolean isBiliSDK() {
        return biliSdk;
    }

    @Override
    public String getSDK_Version() {
        return sdkVersion;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getPLATFORM() {
        return platform;
    }

    @Override
    public String getTYPE() {
        return type;
    }
}
