/*
 * Rejects the two listed placeholder IMEI strings, compared case-insensitively. Any other value,
 * null included, counts as valid.
 */
package com.obratix.android.dc.buvid.file;

public final class ImeiValidator {
    private static final String invalidImeis[] = {
            "012345678912345", "812345678912345"
    };

    public static boolean isValidImei(String s) {
        String as[] = invalidImeis;
        int i = as.length;
        for (int j = 0; j < i; j++) {
            String s1 = as[j];
            if (s1.equalsIgnoreCase(s)) {
                return false;
            }
        }

        return true;
    }
}
