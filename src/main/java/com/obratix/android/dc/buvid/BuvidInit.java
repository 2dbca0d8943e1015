package com.obratix.android.dc.buvid;

import android.content.Context;

import com.obratix.android.dc.buvid.file.BuvidCache;

public class BuvidInit {
    public static Context appContext;

    /** Loads the env file once and keeps the context for BuvidFileStore. */
    public static void init(Context context) {
        BuvidCache.init();
        appContext = context;
    }
}
