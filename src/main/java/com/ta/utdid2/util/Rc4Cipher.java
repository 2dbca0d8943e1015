/*
 * Encrypts and decrypts byte arrays with RC4 under one fixed embedded key. rc4Crypt builds a fresh
 * key schedule on every call, then XORs the input with the keystream. Each call therefore starts
 * the keystream from the beginning, so applying rc4Crypt twice restores the original bytes.
 */
package com.ta.utdid2.util;

public class Rc4Cipher {

    private static class Rc4State {
        public int[] sbox;
        public int x;
        public int y;

        private Rc4State() {
            this.sbox = new int[256];
        }
    }

    // RC4 key scheduling; the key is repeated cyclically over the 256-entry box
    private static Rc4State createKeyState(String key) {
        // A null key yields null. An empty key makes charAt throw, and the catch also turns that
        // into null.
        if (key == null) {
            return null;
        }
        Rc4State retval = new Rc4State();
        for (int i = 0; i < 256; i++) {
            retval.sbox[i] = i;
        }
        retval.x = 0;
        retval.y = 0;
        try {
            int k = 0;
            int i2 = 0;
            for (int i3 = 0; i3 < 256; i3++) {
                // k accumulates modulo 256 across iterations, and i2 cycles through the key
                // characters.
                k = (key.charAt(i2) + retval.sbox[i3] + k) % 256;
                int temp = retval.sbox[i3];
                retval.sbox[i3] = retval.sbox[k];
                retval.sbox[k] = temp;
                i2 = (i2 + 1) % key.length();
            }
            return retval;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] rc4Crypt(byte[] input) {
        Rc4State state;
        // The input array itself is overwritten and returned, not a copy. Null input returns null
        // without building a key state.
        if (input != null && (state = createKeyState("QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK")) != null) {
            return applyKeystream(input, state);
        }
        return null;
    }

    // XORs the input in place with the RC4 keystream
    private static byte[] applyKeystream(byte[] input, Rc4State state) {
        if (input == null || state == null) {
            return null;
        }
        int x1 = state.x;
        int y1 = state.y;
        // Each byte advances x and y, swaps their box entries, and XORs the input with the entry
        // at their sum modulo 256.
        for (int i = 0; i < input.length; i++) {
            x1 = (x1 + 1) % 256;
            y1 = (state.sbox[x1] + y1) % 256;
            int temp = state.sbox[x1];
            state.sbox[x1] = state.sbox[y1];
            state.sbox[y1] = temp;
            int k = (state.sbox[x1] + state.sbox[y1]) % 256;
            input[i] = (byte) (input[i] ^ state.sbox[k]);
        }
        // Saving x and y would let the same state continue the stream, but rc4Crypt discards the
        // state after one call.
        state.x = x1;
        state.y = y1;
        return input;
    }
}
