/*
 * Builds a signature string as the Base64 text of the SHA-256 digest of a UTF-8 string. getSHA256
 * yields the raw 32-byte digest, and signAlgorithm encodes it and removes the line breaks that
 * Base64 inserts.
 */
package com.base.track.utils;

import android.util.Base64;

import java.security.MessageDigest;

public class SingUtils {

    /**
     * 加密转sha256
     */
    public static byte[] getSHA256(String value) {
        // Stays null when value is null or the digest fails.
        byte[] digesta = null;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(value.getBytes("UTF-8"));
            digesta = sha256.digest();
        } catch (Exception ignore) {
        }
        return digesta;
    }

    /**
     * sha256摘要编码转base64
     */
    public static String signAlgorithm(String value) {
        // The empty string is returned when encoding throws.
        String sig = "";
        try {
            sig = new String(Base64.encode(getSHA256(value), Base64.DEFAULT), "UTF-8");
            // Base64.DEFAULT adds a newline at the end of its output. A 32-byte digest encodes to
            // 44 characters plus "\n", and removing it leaves 44.
            sig = sig.replace("\n", "");
        } catch (Exception ignore) {
        }
        return sig;
    }
}
