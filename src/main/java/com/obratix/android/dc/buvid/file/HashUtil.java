/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes.
 */
package com.obratix.android.dc.buvid.file;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /**
     * The result is 32 lowercase hex characters. The 36-character fallback is returned only if MD5
     * is unavailable, and a null input throws NullPointerException.
     */
    public static String md5Hex(String s) {
        String md5hex = "000000000000000000000000000000000000";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(s.getBytes(Charset.forName("UTF-8")));
            byte[] digest = messagedigest.digest();
            md5hex = toHex(digest);
        } catch (NoSuchAlgorithmException e) {

        }
        return md5hex;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        byte input[] = bytes;
        int i = input.length;
        for (int i1 = 0; i1 < i; i1++) {
            byte b = input[i1];
            // Masking turns the signed byte into 0 to 255, and values below 16 get a leading zero
            // so each byte becomes two characters. For example, byte -1 gives 255 and then "ff",
            // and byte 10 gives "0a".
            int k = b & 0xff;
            if (k < 16)
                hex.append('0');
            hex.append(Integer.toHexString(k));
        }
        return hex.toString();
    }
}
