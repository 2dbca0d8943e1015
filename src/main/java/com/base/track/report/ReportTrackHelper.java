/*
 * Chooses how many stored events to send in one report from the number of unsent rows, the network
 * type and two numeric config strings. It is used when the log level is not the full level.
 */
package com.base.track.report;

import android.content.Context;

import com.base.track.config.TrackConfig;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.utils.NetworkUtils;

public class ReportTrackHelper {



    /**
     * 根据未上报条数和网络类型计算一次上报数量
     *
     * @param context
     * @param trackConfig
     * @return
     */
    public static int calculateSendCount(Context context, TrackConfig trackConfig) {
        int innerCount = 0;

        int queryCount = DbDataHelper.getInstance().queryUnUploadCount(context);
        // Without batch_count or local_factor the result is 0, and the fallback of 10 below is not
        // reached. Both strings must parse as integers, since Integer.parseInt is called on them.
        if (trackConfig.getBatch_count() == null || trackConfig.getLocal_factor() == null) {
            return innerCount;
        }
        // On Wi-Fi the batch grows with the backlog: up to 100 unsent rows gives batch_count, 101
        // to 300 gives batch_count times local_factor, 301 to 500 twice that, and over 500 three
        // times that, capped at 1000. Example: batch 20, factor 5 and 400 unsent rows give 20 × 5
        // × 2 = 200.
        if (NetworkUtils.networkType(context).equals("WIFI")) {
            if (queryCount <= 100) {
                innerCount = Integer.parseInt(trackConfig.getBatch_count());
            }
            if (queryCount > 100
                    && queryCount <= 300) {
                innerCount = Integer.parseInt(trackConfig.getBatch_count()) *
                        Integer.parseInt(trackConfig.getLocal_factor());
            }
            if (queryCount > 300
                    && queryCount <= 500) {
                innerCount = Integer.parseInt(trackConfig.getBatch_count()) *
                        Integer.parseInt(trackConfig.getLocal_factor()) * 2;
            }
            if (queryCount > 500) {
                innerCount = Integer.parseInt(trackConfig.getBatch_count()) *
                        Integer.parseInt(trackConfig.getLocal_factor()) * 3;
            }
            if (innerCount >= Integer.parseInt("1000")) {
                innerCount = Integer.parseInt("1000");
            }
        } else {
            // Any network other than Wi-Fi uses batch_count unscaled, whatever the backlog.
            innerCount = Integer.parseInt(trackConfig.getBatch_count());
        }
        // A zero from the config or from the tiers becomes 10.
        if (innerCount == 0) {
            innerCount = Integer.parseInt("10");
        }
        return innerCount;
    }
}
