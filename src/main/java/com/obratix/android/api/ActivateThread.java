/*
 * Runs a background loop that activates the app once and keeps retrying until it succeeds. Each
 * pass sleeps for the configured activation interval, then reads a locally stored marker. If the
 * marker is empty, it calls AuthApi.activate, stores the marker on success, and reports "0" for
 * success or "1" for failure through CollectApi. The loop ends once the marker is non-empty or
 * another caller sets running to false.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.AuthApi;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 激活上报线程
 */

public class ActivateThread extends Thread {

    /**
     * Checked once per pass, after the sleep and the marker read, so clearing it stops the loop
     * only after the current sleep ends.
     */
    public boolean running = true;
    final String activateKey = "collectApi_activate";
    private Context context;

    public ActivateThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        int count = 0;
        while (running) {
            try {
                // The sleep comes before the first attempt, so activation waits one full interval
                // after start. An interrupt is only logged and the loop carries on.
                Thread.sleep(SdkConfig.getInstance().getConfigActivateInterval());
            } catch (InterruptedException e) {
                LogUtils.printExceptionStackTrace(e);
            }

            String localTime = FileUtils.readFile(context, activateKey);

            // Any non-empty stored value counts as already activated, whatever its content, and
            // ends the loop without calling the API.
            if (!TextUtils.isEmpty(localTime)) {
                running = false;
            }

            if (!running) {
                break;
            } else {
                String status;
                try {
                    AuthApi.activate(context);
                    // The marker is written only when activate returns without throwing, so a
                    // failed attempt leaves it empty and the next pass retries.
                    FileUtils.writeFile(this.context, activateKey, "activate");
                    status = "0";
                } catch (ObraTixExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                    status = "1";
                } catch (HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    status = "1";
                }
                // Runs after both outcomes, so every attempt is reported once with its status.
                new CollectApi(context).reportActivate(status);
                count++;
            }
        }
    }
}
