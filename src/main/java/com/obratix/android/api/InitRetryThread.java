package com.obratix.android.api;

import android.app.Activity;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.utils.LogUtils;

/**
 * Started when the config could not be fetched at init: fetches it again every few seconds until the
 * server answers (or MAX_TRIES runs out).
 */
public class InitRetryThread extends Thread {
    static final int MAX_TRIES = 10;
    private final Activity activity;

    public InitRetryThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i = 0; i < MAX_TRIES; i++) {
            try {
                Thread.sleep(UserSyncThread.RETRY_MILLIS);
                SdkBootstrap.sdkHelper.init(activity, "initConfig");
                return;
            } catch (ObraTixExceptionCode e) {
                LogUtils.printExceptionStackTrace(e);
                return;
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
