/*
 * Routes queued event messages to the track actions by their type, using the global context. Type
 * 1 stores the message's bean, type 2 reads stored track info, and type 3 stores the bean and then
 * reports it at once. A null message or any other type is ignored.
 */
package com.base.track.mq;

import com.base.track.constants.GlobeContext;
import com.base.track.dispather.TrackActions;
import com.base.track.report.ReportTrackInfo;

public class EventMessageHandler {


    private static volatile EventMessageHandler mInstance;

    /**
     * Lazy singleton with double-checked locking; because the field is volatile, other threads see
     * the instance only once it is fully built.
     */
    static EventMessageHandler getInstance() {
        if (mInstance == null) {
            synchronized (EventMessageHandler.class) {
                if (mInstance == null) {
                    mInstance = new EventMessageHandler();
                }
            }
        }
        return mInstance;
    }

    void handleMessage(EventMessage eventMessage) {
        if (eventMessage != null) {
            switch (eventMessage.getType()) {
                case 1:
                    TrackActions.getInstance().writeTrackInfo(eventMessage.getBaseBean(), GlobeContext.getGlobeContext());
                    break;
                case 2:
                    TrackActions.getInstance().readTrackInfo(GlobeContext.getGlobeContext());
                    break;
                case 3:
                    // Storing comes before the quick report, so the bean is already in the
                    // database when the report's success handler updates it.
                    TrackActions.getInstance().writeTrackInfo(eventMessage.getBaseBean(), GlobeContext.getGlobeContext());
                    ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(eventMessage.getBaseBean());
                    break;
            }
        }
    }
}
