/*
 * Rejects an IMEI that matches either listed value, ignoring case. Null or any other string counts
 * as genuine.
 */
package com.obratix.android.buvid;

public final class ImeiBlacklist {

    private static final String[] FAKE_IMEIS = new String[]{
            "012345678912345",
            "812345678912345",
    };

    public static boolean isNotFakeImei(String imei) {
        for (String fake : FAKE_IMEIS) {
            if (fake.equalsIgnoreCase(imei)) {
                return false;
            }
        }
        return true;
    }
}
