/*
 * Declares three report calls: two take the track config and one takes a single stored row.
 */
package com.base.track.report;

import com.base.track.config.TrackConfig;
import com.base.track.storage.database.BaseBean;

public interface ReportTrack {
    void reportInitInfo(TrackConfig trackConfig);

    void reportQuickInfo(BaseBean baseBean);

    void reportTimerInfo(TrackConfig trackConfig);
}
