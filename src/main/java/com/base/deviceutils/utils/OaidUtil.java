/*
 * Asks IdsManager for device ids after initialising it, and passes the resulting OAID to the
 * listener stored earlier by getOaid.
 */
package com.base.deviceutils.utils;

import android.content.Context;

import com.base.deviceutils.BaseDevice;
import com.base.oaid.IdsManager;
import com.base.oaid.OaidCallback;

/**
 * Fetches the OAID through IdsManager; a found OAID also goes into BaseDevice's results.
 */
public class OaidUtil {
    private OAidCallBack callBack;

    public interface OAidCallBack {
        void callback(String oaid);
    }

    /**
     * Only stores the listener; call it before getAllID so the result has someone to reach, since
     * a later registration misses a result already delivered.
     */
    public void getOaid(OAidCallBack callBack) {
        this.callBack = callBack;
    }

    public void getAllID(Context context) {
        IdsManager manager = IdsManager.getInstance(context);
        manager.init();
        manager.getIds(context, new OaidCallback() {
            @Override
            public void onResult(int code, String msg, String oaid, long time) {
                if (code == 0) {
                    BaseDevice.setOaid(oaid);
                }
                // The listener gets the oaid for every result code, failures included, while
                // BaseDevice keeps it only when code is 0.
                if (callBack != null) {
                    callBack.callback(oaid);
                }
            }
        });
    }
}
