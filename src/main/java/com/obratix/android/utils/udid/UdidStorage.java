package com.obratix.android.utils.udid;

import android.content.Context;

/**
 * The udid file, kept both in the shared Documents folder and in the app's files.
 */
public class UdidStorage {
    private static final String CONTENT_FILE = "obratix_udid";
    private static final String PUBLIC_FILE = "obratix_public_udid";

    /** Null when neither copy can be read. */
    public static UdidInfo load(Context context) {
        return UdidReader.readWithFallback(CONTENT_FILE, PUBLIC_FILE, context);
    }

    public static void save(Context context, UdidInfo info) {
        UdidWriter.writeUdid(info, CONTENT_FILE, PUBLIC_FILE, context);
    }
}
