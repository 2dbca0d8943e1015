package com.base.track.dispather;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.base.track.Track;
import com.base.track.config.TrackConfig;
import com.base.track.model.TrackModel;
import com.base.track.mq.EventMessage;
import com.base.track.mq.EventMessageQueue;
import com.base.track.report.ReportStatus;
import com.base.track.report.ReportTrackInfo;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.BiliDataBaseManager;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns events into queued rows and, every config interval, queues a read that reports the stored
 * rows. Needs Track's config, so it is created only after Track.init has set one.
 */
public class TrackActions {
    private static TrackActions instance;
    private final AtomicInteger trackSn = new AtomicInteger();
    private final Handler timer;
    private volatile long delay;
    private boolean initReported;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            EventMessageQueue.getInstance().put(new EventMessage(2, null));
            timer.postDelayed(this, delay);
        }
    };

    private TrackActions() {
        HandlerThread thread = new HandlerThread("TrackActions");
        thread.start();
        timer = new Handler(thread.getLooper());
        resetReportState(ReportStatus.SUCCESS);
        timer.postDelayed(tick, delay);
    }

    public static synchronized TrackActions getInstance() {
        if (instance == null) {
            instance = new TrackActions();
        }
        return instance;
    }

    /**
     * Forced events are stored and reported at once; the others wait for the next read.
     */
    public void acceptInfo(TrackModel model) {
        Gson gson = new Gson();
        Map<String, Object> device = new HashMap<>();
        device.put("common", model.commonInfo);
        device.put("full", model.fullCommonInfo);
        BaseBean bean = new BaseBean();
        bean.eventId = model.event_id;
        bean.pageName = model.page_name;
        bean.logType = model.trackType;
        bean.logLevel = model.logLevel;
        bean.trackDetail = model.extension == null ? "{}" : gson.toJson(model.extension);
        bean.deviceInfo = gson.toJson(device);
        bean.user_id = Track.user_id;
        bean.trace_id = Track.track_id;
        bean.server_id = Track.serverId;
        bean.app_id = Track.appId;
        bean.sdk_ver = Track.sdkVer;
        bean.game_id = UUID.randomUUID().toString();
        bean.is_focus = model.force;
        bean.logTime = System.currentTimeMillis();
        bean.trackSn = trackSn.incrementAndGet();
        EventMessageQueue.getInstance().put(new EventMessage(model.force ? 3 : 1, bean));
    }

    public void writeTrackInfo(BaseBean baseBean, Context context) {
        BiliDataBaseManager.getInstance(context).insert(baseBean);
        baseBean.isWrite = true;
    }

    /**
     * Expires rows older than log_stale days, trims sent rows past local_max_count, then reports:
     * the first read after start sends the larger init batch.
     */
    public void readTrackInfo(Context context) {
        TrackConfig config = Track.getTrackConfig();
        long stale = CommonUtils.safeParseInt(config.getLog_stale()) * 24L * 3600 * 1000;
        DbDataHelper.getInstance().updateOverData(context, System.currentTimeMillis() - stale);
        DbDataHelper.getInstance().deleteTrackInfo(context, config);
        if (initReported) {
            ReportTrackInfo.getInstance(context).reportTimerInfo(config);
        } else {
            initReported = true;
            ReportTrackInfo.getInstance(context).reportInitInfo(config);
        }
    }

    /**
     * After a success the next read comes after interval seconds, after a failure after maxinterval.
     */
    public void resetReportState(int code) {
        TrackConfig config = Track.getTrackConfig();
        String seconds = code == ReportStatus.SUCCESS ? config.getInterval() : config.getMaxinterval();
        delay = Math.max(1, CommonUtils.safeParseInt(seconds)) * 1000L;
    }
}
