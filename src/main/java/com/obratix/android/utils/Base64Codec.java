/*
 * Encodes bytes as standard Base64 text with '=' padding and decodes such text back, returning
 * null instead of throwing on null or malformed input. A static initializer fills two lookup
 * tables once: a 64-entry symbol table for encoding and a 128-entry reverse table in which -1
 * marks characters outside the alphabet. encode walks the input in 3-byte groups and then emits a
 * padded tail for one or two leftover bytes. decode first compacts out spaces, tabs, CR and LF,
 * then checks and converts 4-symbol quads, and only the last quad may carry padding.
 */
package com.obratix.android.utils;

public final class Base64Codec {

    /**
     * Maps a 6-bit value 0..63 to its output symbol; it is filled once in the static block below.
     */
    private static final char[] encodeTable;
    /**
     * Reverse map indexed by a character code below 128, holding that character's 6-bit value or
     * -1 when it is not a symbol; isBase64Char depends on the -1 marker.
     */
    private static final byte[] decodeTable;

    static {
        decodeTable = new byte[128];
        encodeTable = new char[64];
        // Every slot starts at -1, so anything not assigned below, including '=' and whitespace,
        // counts as outside the alphabet.
        for (int i = 0; i < 128; ++i) {
            decodeTable[i] = -1;
        }

        // Uppercase letters take values 0-25, lowercase 26-51 and digits 52-61, in the standard
        // Base64 order.
        for (int i = 90; i >= 65; --i) {
            decodeTable[i] = (byte) (i - 65);
        }

        for (int i = 122; i >= 97; --i) {
            decodeTable[i] = (byte) (i - 97 + 26);
        }

        for (int i = 57; i >= 48; --i) {
            decodeTable[i] = (byte) (i - 48 + 52);
        }

        // '+' and '/' take the last two values, 62 and 63.
        decodeTable[43] = 62;
        decodeTable[47] = 63;

        // Built as the exact inverse of decodeTable, so decodeTable[encodeTable[v]] == v for every
        // v in 0..63.
        for (int i = 0; i <= 25; ++i) {
            encodeTable[i] = (char) (65 + i);
        }

        for (int i = 26, offset = 0; i <= 51; ++i, ++offset) {
            encodeTable[i] = (char) (97 + offset);
        }

        for (int i = 52, offset = 0; i <= 61; ++i, ++offset) {
            encodeTable[i] = (char) (48 + offset);
        }

        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }

    /**
     * Moves all non-whitespace characters to the front of the array and returns their count.
     */
    private static int stripWhitespace(char[] data) {
        // Null counts as holding no characters; slots past the returned count keep stale values
        // and must be ignored by the caller.
        if (data == null) {
            return 0;
        } else {
            int count = 0;

            for (char c : data) {
                if (!isWhitespace(c)) {
                    data[count++] = c;
                }
            }

            return count;
        }
    }

    /**
     * Returns null for null input and "" for an empty array; otherwise each 3 input bytes become 4
     * symbols, and the result length is always a multiple of 4.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int bitLength = data.length * 8;
            if (bitLength == 0) {
                return "";
            } else {
                // Example: 4 bytes give 32 bits, so groups = 1 and remainder = 8, and out gets (1
                // + 1) * 4 = 8 chars; remainder can only be 0, 8 or 16 because the bit count is a
                // multiple of 8.
                int remainder = bitLength % 24;
                int groups = bitLength / 24;
                char[] out = new char[(remainder != 0 ? groups + 1 : groups) * 4];
                int dataIndex = 0;
                int outIndex = 0;

                for (int group = 0; group < groups; ++group) {
                    byte b1 = data[dataIndex++];
                    byte b2 = data[dataIndex++];
                    byte b3 = data[dataIndex++];
                    byte low4 = (byte) (b2 & 15);
                    byte low2 = (byte) (b1 & 3);
                    // Shifting a negative byte sign-extends it, so the XOR with 192 clears the two
                    // copied sign bits and keeps the index in 0..63; for b1 = -1 the shifted low
                    // byte is 0xFF and the XOR leaves 63. XOR with 240 and 252 does the same for
                    // high4 (0..15) and high2 (0..3).
                    byte high6 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 192);
                    byte high4 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 240);
                    byte high2 = (b3 & -128) == 0 ? (byte) (b3 >> 6) : (byte) (b3 >> 6 ^ 252);

                    // The four symbols take, in order: the top 6 bits of b1; the low 2 of b1 above
                    // the top 4 of b2; the low 4 of b2 above the top 2 of b3; the low 6 of b3.
                    out[outIndex++] = encodeTable[high6];
                    out[outIndex++] = encodeTable[high4 | low2 << 4];
                    out[outIndex++] = encodeTable[high2 | low4 << 2];
                    out[outIndex++] = encodeTable[b3 & 63];
                }

                // One leftover byte yields two symbols, the second holding its low 2 bits followed
                // by four zero bits, and then two '=' pad characters.
                if (remainder == 8) {
                    byte b1 = data[dataIndex];
                    byte low2 = (byte) (b1 & 3);
                    byte high6 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 192);

                    out[outIndex++] = encodeTable[high6];
                    out[outIndex++] = encodeTable[low2 << 4];
                    out[outIndex++] = 61;
                    out[outIndex] = 61;
                } else if (remainder == 16) {
                    byte b1 = data[dataIndex];
                    byte b2 = data[dataIndex + 1];
                    byte low4 = (byte) (b2 & 15);
                    byte low2 = (byte) (b1 & 3);
                    byte high6 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 192);
                    byte high4 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 240);

                    out[outIndex++] = encodeTable[high6];
                    out[outIndex++] = encodeTable[high4 | low2 << 4];
                    out[outIndex++] = encodeTable[low4 << 2];
                    out[outIndex] = 61;
                }
                return new String(out);
            }
        }
    }

    /**
     * Any other non-alphabet character, such as a form feed, is kept by stripWhitespace and then
     * makes decode return null.
     */
    private static boolean isWhitespace(char c) {
        return c == 32 || c == 13 || c == 10 || c == 9;
    }

    /**
     * Returns null for null or malformed text and an empty array when only whitespace remains; all
     * work happens on the char copy from toCharArray.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        } else {
            char[] chars = text.toCharArray();
            int length = stripWhitespace(chars);
            // Padding keeps every encoded quad full, so the symbol count must be a multiple of 4:
            // "QQ=" is rejected here while "QQ==" passes.
            if (length % 4 != 0) {
                return null;
            } else {
                int quadCount = length / 4;
                if (quadCount == 0) {
                    return new byte[0];
                } else {
                    // Sized for full quads only; a padded final quad is handled by copying into a
                    // shorter array.
                    byte[] decoded = new byte[quadCount * 3];
                    int charIndex = 0;
                    int outIndex = 0;

                    int quad;
                    // Every quad except the last must hold four alphabet symbols; a '=' before the
                    // final quad fails isBase64Char and returns null.
                    for (quad = 0; quad < quadCount - 1; ++quad) {
                        char c1 = chars[charIndex++];
                        if (!isBase64Char(c1)) {
                            return null;
                        }
                        char c2 = chars[charIndex++];
                        if (!isBase64Char(c2)) {
                            return null;
                        }
                        char c3 = chars[charIndex++];
                        if (!isBase64Char(c3)) {
                            return null;
                        }
                        char c4 = chars[charIndex++];
                        if (!isBase64Char(c4)) {
                            return null;
                        }
                        byte v1 = decodeTable[c1];
                        byte v2 = decodeTable[c2];
                        byte v3 = decodeTable[c3];
                        byte v4 = decodeTable[c4];
                        // Four 6-bit values pack into three bytes: v1 with the top 2 bits of v2,
                        // the low 4 of v2 with the top 4 of v3, and the low 2 of v3 with v4. The
                        // cast drops any bits above the eighth.
                        decoded[outIndex++] = (byte) (v1 << 2 | v2 >> 4);
                        decoded[outIndex++] = (byte) ((v2 & 15) << 4 | v3 >> 2 & 15);
                        decoded[outIndex++] = (byte) (v3 << 6 | v4);
                    }

                    // The last quad's first two symbols must be alphabet characters; only its
                    // third and fourth may be '='.
                    char c1 = chars[charIndex++];
                    if (!isBase64Char(c1)) {
                        return null;
                    }
                    char c2 = chars[charIndex++];
                    if (!isBase64Char(c2)) {
                        return null;
                    }
                    byte v1 = decodeTable[c1];
                    byte v2 = decodeTable[c2];
                    char c3 = chars[charIndex++];
                    char c4 = chars[charIndex];
                    // With no padding, the last quad decodes like the others and the full-size
                    // array is returned.
                    if (isBase64Char(c3) && isBase64Char(c4)) {
                        byte v3 = decodeTable[c3];
                        byte v4 = decodeTable[c4];
                        decoded[outIndex] = (byte) (v1 << 2 | v2 >> 4);
                        decoded[outIndex + 1] = (byte) ((v2 & 15) << 4 | v3 >> 2 & 15);
                        decoded[outIndex + 2] = (byte) (v3 << 6 | v4);
                        return decoded;
                    }

                    // The form xx== carries one byte. The low 4 bits of v2 fall outside that byte,
                    // so they must be zero; any other value is a non-canonical encoding and
                    // returns null.
                    if (isPadding(c3) && isPadding(c4)) {
                        if ((v2 & 15) != 0) {
                            return null;
                        }

                        // After the loop, quad equals quadCount - 1 and outIndex equals quad * 3.
                        // For "QQ==" quad is 0 and v1 = v2 = 16, so the single byte is 16 << 2 |
                        // 16 >> 4 = 65.
                        byte[] result = new byte[quad * 3 + 1];
                        System.arraycopy(decoded, 0, result, 0, quad * 3);
                        result[outIndex] = (byte) (v1 << 2 | v2 >> 4);
                        return result;
                    }

                    // Only the form xxx= is still valid here; any other shape, such as xx=x,
                    // returns null.
                    if (!isBase64Char(c3) || !isPadding(c4)) {
                        return null;
                    }

                    byte v3 = decodeTable[c3];
                    // In the form xxx= the low 2 bits of v3 fall outside the two output bytes, so
                    // they must be zero.
                    if ((v3 & 3) != 0) {
                        return null;
                    }

                    byte[] result = new byte[quad * 3 + 2];
                    System.arraycopy(decoded, 0, result, 0, quad * 3);
                    result[outIndex] = (byte) (v1 << 2 | v2 >> 4);
                    result[outIndex + 1] = (byte) ((v2 & 15) << 4 | v3 >> 2 & 15);
                    return result;
                }
            }
        }
    }

    /**
     * '=' has no entry in decodeTable, so isBase64Char rejects it and the padding checks test for
     * it separately.
     */
    private static boolean isPadding(char c) {
        return c == 61;
    }

    /**
     * The c < 128 test keeps the table lookup in bounds for any char value.
     */
    private static boolean isBase64Char(char c) {
        return c < 128 && decodeTable[c] != -1;
    }
}
