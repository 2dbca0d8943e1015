package com.obratix.android.buvid;

/**
 * Loads the public env record that the publisher's apps share through external storage.
 */
public class BuvidFetcher {
    public static final String FILE_NAME = "obratix_public_env";
    public static final String PKG_NAME = "com.obratix.android";

    /** Null when no readable env file exists. */
    public static BuvidInfo fetch() {
        return EnvReader.readFromEither(FILE_NAME, PKG_NAME);
    }
}
