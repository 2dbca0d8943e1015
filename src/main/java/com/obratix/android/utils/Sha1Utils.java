/*
 * Turns a string or byte array into a lowercase hexadecimal SHA-1 digest; strings are encoded with
 * the platform default charset first, so the same text can hash differently under different
 * default charsets.
 */
package com.obratix.android.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {
    public static String hashString(String stringData) {
        return hashBytes(stringData.getBytes(Charset.defaultCharset()));
    }

    public static String hashBytes(byte[] bytesData) {
        // Returns null for null input, and also when the SHA-1 algorithm can't be obtained.
        if (bytesData == null) {
            return null;
        }
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
        sha1.update(bytesData);
        return toHex(sha1.digest());
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte byteData : bytes) {
            // Masking with 0xFF turns a signed byte such as -1 into 255 ("ff"); 0x0A becomes "0a"
            // through the padding below, so every byte yields exactly two characters.
            int byteAsInt = byteData & 0xFF;
            if (byteAsInt < 0x10) sb.append('0'); // Pad with leading zero
            sb.append(Integer.toString(byteAsInt, 16));
        }
        return sb.toString();
    }
}
