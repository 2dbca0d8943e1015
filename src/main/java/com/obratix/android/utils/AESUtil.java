/*
 * Hex-encodes byte arrays, so {0x0A, (byte) 0xFF} becomes "0AFF".
 */
package com.obratix.android.utils;

public class AESUtil {

    /**
     * Two upper-case hex digits per byte.
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            // Byte arguments print unsigned, so -1 gives FF.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
