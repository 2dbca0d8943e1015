package com.obratix.android.buvid;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The 8-byte checksum that heads an env file: the first 8 bytes of the MD5 of the payload.
 */
public class CodingProtocol {
    public static byte[] a(byte[] data) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("MD5").digest(data), 8);
        } catch (Exception e) {
            return new byte[8];
        }
    }
}
