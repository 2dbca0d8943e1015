/*
 * Stand-in for the MSA OAID vendor SDK's MdidSdkHelper (com.bun.miitmdid, an aar that is not served). The
 * real one binds the phone maker's identifier service; no such service exists here, so every device is
 * answered as unsupported, with the SDK's own code for that.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The SDK's result code for a device without an identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
