/*
 * Finds a device serial number and caches it in a static field. It reads the USB serial file
 * first, then a list of system properties in order, and takes the first value that passes
 * isValidSerial. getSerial is synchronized, so two threads never search at once; a null result is
 * not cached, so later calls search again.
 */
package com.obratix.android.utils;

import java.io.File;

public class UniqueIdProvider {
    private static String serial = null;

    public static synchronized String getSerial() {
        if (serial != null) {
            return serial;
        }
        // Unlike the property values below, this line is used without trimming.
        String sn = SystemInfoUtils.readFirstLine(new File("/sys/class/android_usb/android0/iSerial"));
        if (isValidSerial(sn)) {
            serial = sn;
            return serial;
        }

        // Fall back to system properties that may carry a device serial
        String[] paramKey = {
                "ro.serialno",
                "ro.boot.serialno",
                "gsm.device.sn",
                "gsm.baseband.imei",
                "gsm.sim.imei",
                "persist.radio.device.imei",
                "ro.aliyun.clouduuid",
                "ril.barcode",
        };
        for (int i = 0, j = paramKey.length; i < j; i++) {
            String value = SystemInfoUtils.getSystemProperty(paramKey[i]);
            if (value != null && value.length() != 0) {
                String trimmed = value.trim();
                if (isValidSerial(trimmed)) {
                    serial = trimmed;
                    return serial;
                }
            }
        }
        return null;

    }


    // A serial made of one repeated character is treated as invalid
    private static boolean isValidSerial(String sn) {
        if (sn == null || sn.length() == 0) {
            return false;
        }
        char firstChar = sn.charAt(0);
        // The loop starts at the second character. "0000" and a one-character string such as "a"
        // are rejected, while "0001" is accepted at its first differing character.
        for (int i = 1; i < sn.length(); i++) {
            if (firstChar != sn.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}
