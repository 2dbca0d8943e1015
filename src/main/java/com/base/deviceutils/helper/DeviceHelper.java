/*
 * Tells whether this app holds a permission, by comparing checkSelfPermission with
 * PERMISSION_GRANTED.
 */
package com.base.deviceutils.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceHelper {

    public static boolean checkHasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
