package com.android.data.sdk.api;

import android.os.SystemClock;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.constant.ConstantTime;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.domain.model.SchemaHostList;

import okhttp3.OkHttpClient;

/**
 * The data SDK's shared state: hosts and the current HTTP client, the heartbeat timing, and the request time
 * statistics (1 total time, 2 successful time, 3 count, 4 day as yyyyMMdd).
 */
public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();

    private SchemaHostList schemaHostList;
    private OkHttpClient client;
    private DataUpModel model;
    private String packageJson = "";
    private String requestUuid = "";
    private long heartBeatInterval = ConstantTime.DEFAULT_TIME_INTERVAL;
    private long timeLimit;
    private long backgroundSeconds;
    private long accumulatedTime;
    private long offlineAt;
    private long totalTime;
    private long totalSuccessTime;
    private long totalCount;
    private long statDate;

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /** Takes the hosts and relative apps from the host SDK, and the model the reports are built from. */
    public synchronized void init(PreDefined preDefined, DataUpModel model) {
        this.model = model;
        schemaHostList = new SchemaHostList(preDefined.getDefaultHttpList(), preDefined.getDefaultHttpsList(),
                preDefined.getDefaultFreeHttpList(), preDefined.getDefaultFreeHttpsList());
        Object apps = preDefined.getStaticData().get("DEFAULT_RELATIVE_APPS");
        packageJson = apps == null ? "" : String.valueOf(apps);
    }

    public synchronized SchemaHostList getSchemaHostList() {
        return schemaHostList;
    }

    public synchronized void setClient(OkHttpClient client) {
        this.client = client;
    }

    /** Cancels the requests under way. */
    public synchronized void stopAll() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    public String getPackageJson() {
        return packageJson;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public long getSystemTimestamp() {
        return getCurrentTime();
    }

    /** Seconds on a clock that keeps running while the app is in the background. */
    public long getCurrent() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    public synchronized void onOffline(long current) {
        offlineAt = current;
    }

    /** Counts the seconds spent in the background since onOffline. */
    public synchronized void onOnline(long current) {
        if (offlineAt > 0) {
            backgroundSeconds += current - offlineAt;
            offlineAt = 0;
        }
    }

    /** Seconds spent in the background in the current heartbeat window. */
    public synchronized long getBackgroundSeconds() {
        return backgroundSeconds;
    }

    /**
     * Seconds of play carried over from earlier windows. Asked once as each heartbeat window ends: a
     * window that stays under the time limit (so sends nothing) carries its play on; one that reaches
     * it starts afresh.
     */
    public synchronized long getAccumulatedTime() {
        long carried = accumulatedTime;
        long played = heartBeatInterval / 1000 - backgroundSeconds + carried;
        accumulatedTime = isTimeLimited() && played < timeLimit ? played : 0;
        return carried;
    }

    public String getClientRequestId() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    public String getClientRequestUdid() {
        return model == null ? "" : model.getUdid();
    }

    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setRecordInterval(long interval) {
        heartBeatInterval = interval;
    }

    /** The first second of a heartbeat window starts its background count afresh: time away before it counts in no window. */
    public synchronized void setHeartBeatCount(int count) {
        if (count == 1) {
            backgroundSeconds = 0;
            if (offlineAt > 0) {
                offlineAt = getCurrent();
            }
        }
    }

    /** Seconds of play a report waits for, when the server sets one ("time_limit"). */
    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public boolean isTimeLimited() {
        return timeLimit != 0;
    }

    public synchronized void resetTimeData() {
        totalTime = 0;
        totalSuccessTime = 0;
        totalCount = 0;
        statDate = 0;
    }

    public synchronized void setTotalTime(long value) {
        totalTime = value;
    }

    public synchronized void setTotalSuccessTime(long value) {
        totalSuccessTime = value;
    }

    public synchronized void setTotalCount(long value) {
        totalCount = value;
    }

    public synchronized void setStatDate(long date) {
        statDate = date;
    }

    public synchronized void addTotalTime(long time) {
        totalTime += time;
    }

    public synchronized void addTotalSuccessTime(long time) {
        totalSuccessTime += time;
    }

    public synchronized void addTotalCount(long count) {
        totalCount += count;
    }

    public synchronized void resetTotalTime() {
        totalTime = 0;
    }

    public synchronized void resetTotalSuccessTime() {
        totalSuccessTime = 0;
    }

    public synchronized void resetTotalCount() {
        totalCount = 0;
    }

    public synchronized long getTotalTime() {
        return totalTime;
    }

    public synchronized long getTotalSuccessTime() {
        return totalSuccessTime;
    }

    public synchronized long getTotalCount() {
        return totalCount;
    }
}
