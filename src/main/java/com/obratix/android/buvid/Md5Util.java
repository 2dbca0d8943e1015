/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the digest as lowercase hex. It returns a
 * fixed zero string if MD5 is unavailable.
 */
package com.obratix.android.buvid;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5Hex(String s) {
        String defS = "000000000000000000000000000000000000";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes(Charset.forName("UTF-8")));
            byte[] hash = digest.digest();
            return toHex(hash);
        } catch (NoSuchAlgorithmException e) {
        }
        return defS;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int i = b & 0xFF;
            // Pads values below 0x10 so every byte gives two digits; byte 0x0A becomes "0a" rather
            // than "a".
            if (i < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
}
