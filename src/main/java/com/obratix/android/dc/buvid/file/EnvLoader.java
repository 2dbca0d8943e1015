package com.obratix.android.dc.buvid.file;

import com.obratix.android.buvid.BuvidFetcher;
import com.obratix.android.buvid.BuvidInfo;

public class EnvLoader {
    /** The same public env file as BuvidFetcher, read in BuvidReader's order; null when none. */
    public static BuvidInfo load() {
        return BuvidReader.readWithFallback(BuvidFetcher.PKG_NAME, BuvidFetcher.FILE_NAME);
    }
}
