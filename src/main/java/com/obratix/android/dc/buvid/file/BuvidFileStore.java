package com.obratix.android.dc.buvid.file;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.dc.buvid.BuvidInit;
import com.obratix.android.dc.buvid.BuvidStorage;

public class BuvidFileStore {
    private static final BuvidFileStore INSTANCE = new BuvidFileStore();

    public static BuvidFileStore getInstance() {
        return INSTANCE;
    }

    /**
     * Saves buvid2, else buvid from the env file; else it keeps a saved buvid, else saves the
     * generated id. The generated id may still be "" while generation runs; then nothing is saved.
     */
    public void init() {
        Context context = BuvidInit.appContext;
        String buvid = BuvidCache.getBuvid2();
        if (TextUtils.isEmpty(buvid)) {
            buvid = BuvidCache.getBuvid();
        }
        if (TextUtils.isEmpty(buvid) && BuvidStorage.loadBuvid(context) != null) {
            return;
        }
        if (TextUtils.isEmpty(buvid)) {
            buvid = BuvidProvider.getInstance().getBuvid(context);
        }
        if (!TextUtils.isEmpty(buvid)) {
            BuvidStorage.saveBuvid(context, buvid);
        }
    }
}
