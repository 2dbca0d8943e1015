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
     * Loads the env cache before appContext is set, so the load does not depend on the context.
     */
    public static void init(Context context) {
        EnvCache.init();
        appContext = context;
    }


    /**
     * getBuvid may still return "" while generation runs in the background; in that case nothing
     * is saved.
     */
    private void persistGenerated() {
        try {
            String buvid = Buvid.getInstance().getBuvid(appContext);
            if (!TextUtils.isEmpty(buvid)) {
                BuvidStore.saveBuvid(appContext, buvid);
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * Prefers buvid2, then buvid from the loaded env file. Only when both are empty does it save a
     * freshly generated id.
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
