package com.obratix.android.buvid;

import android.content.Context;
import android.text.TextUtils;

public class BuvidManager {
    private static BuvidManager instance;
    private static Context appContext;

    public static BuvidManager getInstance() {
        synchronized (BuvidManager.class) {
            if (instance == null) {
                instance = new BuvidManager();
            }
        }
        return instance;
    }

    private BuvidManager() {
    }

    /**
     * Loads the env cache before appContext is set, so the load does not depend on the context,
     * then makes and keeps the buvid.
     */
    public static void init(Context context) {
        EnvCache.init();
        appContext = context;
        getInstance().persist();
    }


    /**
     * Keeps the buvid an earlier run saved; without one it generates one now and saves it.
     */
    private void persistGenerated() {
        try {
            String buvid = (String) BuvidStore.getConfig(appContext, "buvid", "");
            if (TextUtils.isEmpty(buvid)) {
                BuvidStore.saveBuvid(appContext, Buvid.generate(appContext).toUpperCase());
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * Prefers buvid2, then buvid from the loaded env file. Only when both are empty does it keep the
     * saved id or save a freshly generated one.
     */
    public void persist() {
        String buvid2 = EnvCache.getBuvid2();
        if (TextUtils.isEmpty(buvid2)) {
            buvid2 = EnvCache.getBuvid();
        }
        if (!TextUtils.isEmpty(buvid2)) {
            BuvidStore.saveBuvid(appContext, buvid2);
        } else {
            persistGenerated();
        }
    }
}
