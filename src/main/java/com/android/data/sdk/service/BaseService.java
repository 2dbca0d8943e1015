/*
 * Bound service that, once a client passes it a data model and settings through its binder,
 * fetches a remote config and then runs a one-second tick on a single-thread scheduler. The tick
 * sends periodic reports and writes each period's record to local files. After the config reply,
 * or its failure, the service starts the tick, loads saved time stats into ApiManager and uploads
 * record files that FileCacheUtils lists as expired. Fields shared between the binder, the tick
 * and the background tasks control reporting: running gates every report, recordEnabled comes from
 * the config, and uploadFlag marks whether a period's report was sent.
 */
package com.android.data.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.ApiClient;
import com.android.data.sdk.api.ApiManager;
import com.android.data.sdk.api.ResponseCallback;
import com.android.data.sdk.constant.ConstantTime;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.net.TaskExecutor;
import com.android.data.sdk.utils.FileCacheUtils;
import com.android.data.sdk.utils.LogUtils;
import com.obratix.android.utils.SerializeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class BaseService extends Service {

    private LocalBinder binder = new LocalBinder();

    /**
     * Static, so the model set by transferData is shared by every instance of the service and
     * outlives it. The tick, saveReportData, saveTimeData and uploadCachedData all read it, and
     * each throws inside its own catch block if it is still null.
     */
    private static DataUpModel dataModel;

    private ApiClient apiClient;

    /**
     * Interval in milliseconds, also static. transferData sets it from PreDefined, and applyConfig
     * then overrides it with the server's recRate and pushes it to ApiManager.
     */
    private static long recordInterval = ConstantTime.DEFAULT_TIME_INTERVAL;

    private PreDefined preDefined;


    /**
     * With one thread, ticks never overlap each other. onDestroy shuts it down for good.
     */
    private final ScheduledExecutorService scheduler = Executors
            .newScheduledThreadPool(1);
    /**
     * Handle of the running tick, kept so that resetHeartBeat and onDestroy can cancel it.
     */
    private ScheduledFuture<?> heartBeatFuture = null;

    /**
     * True while a client is bound or after LocalBinder.start. A closing period only reports while
     * this is set.
     */
    private volatile boolean running = false;
    /**
     * Lets transferData request config, and through it start the tick, only once. resetHeartBeat
     * sets it back so that the next transferData starts over.
     */
    private boolean firstStart = true;
    private volatile boolean recordEnabled = true;//服务端下发的recEnable开关

    /**
     * Written on the tick thread and read later by the saveReportData task, which stores it as
     * isUpload.
     */
    private int uploadFlag = 1;//0为不上报业务数据，1为上报业务数据

    //上传本地没上传出去的数据
    private void uploadCachedData(final Context context) {

        // Runs on the TaskExecutor so that file reading and network calls leave the caller's
        // thread. Each listed file is read, rewritten as JSON text, Base64-encoded and posted.
        // Only a reply with code "0" deletes that file, so files that fail to upload stay on disk
        // for a later run.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Directory and name stem are keyed by app id and uid, the same way
                    // saveReportData names its files, so only this user's files are found.
                    final String dirName = "bilibili_data/" + dataModel.getApp_id() + "_"
                            + dataModel.getUid();
                    final String fileNameSuffix = "data_" + dataModel.getApp_id() + "_"
                            + dataModel.getUid();
                    //更新上报本地数据到我们后台服务器
                    ArrayList<String> fileList = FileCacheUtils.getExpiredFilePaths(
                            context,
                            fileNameSuffix);
                    if (fileList != null && fileList.size() != 0) {
                        for (int i = 0; i < fileList.size(); i++) {
                            String filePath = fileList.get(i);
                            // File name without its directory. Its text after the last '_' is the
                            // yyyyMMdd stamp that saveReportData appended, and it is sent below as
                            // ctime.
                            final String fileName = filePath.substring(filePath
                                    .lastIndexOf("/") + 1);
                            // Each file must deserialize to a list of maps. Any other type throws
                            // ClassCastException, which the outer catch handles, ending the loop
                            // for the remaining files.
                            LinkedList<HashMap<String, Object>> list = (LinkedList<HashMap<String, Object>>) SerializeUtils
                                    .deserialize(FileCacheUtils.readInternalFile(
                                            context,
                                            fileName,
                                            fileNameSuffix));
                            if (list == null || list.size() == 0) {
                                // An empty file is skipped, so later files in the list are still
                                // uploaded.
                                continue;
                            }
                            // The list's toString text is turned into JSON by plain replacements:
                            // [{a=1, b=2}] becomes [{"a":"1","b":"2"}], and [{a=1}, {b=2}] becomes
                            // [{"a":"1"},{"b":"2"}] once the last replacement joins the maps.
                            // Every value ends up as a quoted string.
                            String data = list.toString();
                            // Base64.DEFAULT breaks its output into lines, so the final replaceAll
                            // strips the newlines to send the content as one string.
                            data = Base64
                                    .encodeToString(
                                            data.replace("{", "{\"")
                                                    .replace("}", "\"}")
                                                    .replace("=", "\":\"")
                                                    .replace(", ", "\",\"")
                                                    .replace("}\",\"{", "},{")
                                                    .getBytes(), Base64.DEFAULT)
                                    .replaceAll("\n",
                                            "");
                            // Request body for one file, carrying the same uid and app id that
                            // named its directory.
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("uid", dataModel.getUid());
                            params.put("game_id",
                                    dataModel.getApp_id());
                            params.put(
                                    "ctime",
                                    fileName.substring(fileName
                                            .lastIndexOf("_") + 1));
                            params.put("appkey",
                                    dataModel.getAppkey());
                            params.put("content", data);
                            // Calls for separate files are issued without waiting for earlier
                            // replies, so callbacks may arrive in any order. Each callback deletes
                            // only the file named by its own captured fileName.
                            apiClient.uploadContent(context, params,
                                    new ResponseCallback(){
                                        @Override
                                        public void onSuccess(String result) {
                                            if (!TextUtils.isEmpty(result)) {
                                                try {
                                                    JSONObject responseObj = new JSONObject(result);
                                                    // A missing code reads as "-1", so only an explicit
                                                    // "0" counts as success. Any other code leaves the
                                                    // file in place.
                                                    if (TextUtils.equals("0", responseObj.optString("code", "-1"))) {
                                                        //上报成功，删除文件
                                                        FileCacheUtils
                                                                .trimOldestFile(context,
                                                                        dirName,
                                                                        fileNameSuffix,
                                                                        fileName,
                                                                        false);
                                                    }

                                                }catch (Throwable t){
                                                    LogUtils.printThrowable(t);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable e) {
                                            LogUtils.printThrowable(e);
                                        }
                                    });

                        }
                    }
                } catch (Throwable e) {
                    // A failure here, such as a null dataModel or an unreadable file, abandons the
                    // rest of the list for this run.
                    LogUtils.printThrowable(e);
                }
            }
        });
    }

    /**
     * apply config from server
     *
     * @param result result from server
     */
    private void applyConfig(String result) {
        // Only a reply whose code is "0" changes settings. Empty or unparsable text leaves
        // recordEnabled and recordInterval as they were.
        try {
            if (!TextUtils.isEmpty(result)) {
                LogUtils.e(result);
                JSONObject rootObject = new JSONObject(result);
                if (TextUtils.equals("0", rootObject.optString("code", "-1"))) {

                    // optBoolean returns false when recEnable is absent, so a successful reply
                    // without it turns reporting off.
                    recordEnabled = rootObject.optBoolean("recEnable");
                    // recRate is in seconds and is stored in milliseconds; if it is absent, the
                    // PreDefined interval is used. Example: recRate 30 gives 30000, and a minimum
                    // of 60000 would raise it to 60000 below.
                    recordInterval = rootObject.optLong("recRate", getIntervalTime() / 1000) * 1000;
                    long miniInterval = getMinimumIntervalTime();
                    if (recordInterval < miniInterval) {
                        recordInterval = miniInterval;
                    }
                    // ApiManager receives the value after the minimum has been applied.
                    ApiManager.getInstance().setRecordInterval(recordInterval);
                }

            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }


    /**
     * request config, then start heartBeat whether it succeeds or fails
     *
     * @param model data model sent with the request
     */
    private void requestConfig(DataUpModel model) {
        // Both outcomes run the same three steps, so the tick starts even when the config cannot
        // be fetched. applyConfig runs first so that recordEnabled and the interval are set before
        // the first tick.
        apiClient.fetchConfig(this, model, new ResponseCallback(){

            @Override
            public void onSuccess(String result) {
                applyConfig(result);
                startHeartBeat();
                saveTimeData();
                uploadCachedData(BaseService.this);
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.printThrowable(e);
                startHeartBeat();
                saveTimeData();
                uploadCachedData(BaseService.this);
            }
        });
    }

    /**
     * Sample interval time, in millisecond
     *
     * @return time interval, 0 when no predefined config is set
     */
    private long getIntervalTime() {
        // A PreDefined value of 0 means unset and falls back to the default. Only a missing
        // PreDefined yields 0.
        long m = 0L;
        if (preDefined != null) {
            m = preDefined.getIntervalTime();
            if (m == 0L) {
                m = ConstantTime.DEFAULT_TIME_INTERVAL;
            }

        }
        return m;
    }

    /**
     * minimum sample interval time, in millisecond
     *
     * @return minimum time interval, 0 when no predefined config is set
     */
    private long getMinimumIntervalTime() {
        // Same fallback rule as getIntervalTime, with MINIMUM_TIME_INTERVAL as the default.
        long m = 0L;
        if (preDefined != null) {
            m = preDefined.getMinimumIntervalTime();
            if (m == 0L) {
                m = ConstantTime.MINIMUM_TIME_INTERVAL;
            }

        }
        return m;
    }

    /**
     * save data into local file before report happen
     */
    private void saveReportData() {
        // Runs on TaskExecutor, so uploadFlag is read when the task runs rather than when the tick
        // queued it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String dirName = "bilibili_data/" + dataModel.getApp_id() + "_"
                            + dataModel.getUid();
                    final String fileNamePrefix = "data_" + dataModel.getApp_id() + "_"
                            + dataModel.getUid();
                    // One file per user per day. The yyyyMMdd stamp of ApiManager's system
                    // timestamp ends the name, so records from the same day append to one file,
                    // and uploadCachedData later sends that stamp as ctime.
                    final String fileName = "data_" + dataModel.getApp_id() + "_"
                            + dataModel.getUid() + "_"
                            + FileCacheUtils.formatDate(ApiManager.getInstance()
                            .getSystemTimestamp(), "yyyyMMdd");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("systemTimestamp", ApiManager.getInstance()
                            .getSystemTimestamp() + "");
                    params.put("appId", dataModel.getApp_id());
                    params.put("uid", dataModel.getUid());
                    params.put("buvid", dataModel.getCur_buvid());
                    params.put("timeInterval", dataModel.getInterval_time() + "");
                    params.put("sdkVer", dataModel.getSdk_ver());
                    params.put("clientRequestId", ApiManager.getInstance().getClientRequestId());
                    params.put("client_request_udid", ApiManager.getInstance().getClientRequestUdid());
                    // 1 when this period's report was sent; 0 when the time limit held it back.
                    params.put("isUpload", uploadFlag + "");
                    FileCacheUtils.appendRecord(BaseService.this, dirName,
                            fileNamePrefix, fileName, params);
                    // The model's current request uuid is handed to ApiManager only after the
                    // record has been stored.
                    ApiManager.getInstance().setRequestUuid(dataModel.getClient_request_uuid());

                } catch (Throwable t) {
                    LogUtils.printThrowable(t);
                }
            }
        });
    }

    /**
     * save time point data into local Key-Value
     */
    private void saveTimeData() {
        // Clears ApiManager's time counters, then reloads four stored values under one key per app
        // id and uid. Indexes 1 to 4 feed total time, total success time, total count and stat
        // date. Failures are dropped silently, leaving counters not yet loaded at their reset
        // values.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance().resetTimeData();
                    final String dirName = "bilibili_time/" + dataModel.getApp_id() + "_"
                            + dataModel.getUid();
                    final String fileNamePrefix = "time_" + dataModel.getApp_id() + "_"
                            + dataModel.getUid();
                    final String key = "time_" + dataModel.getApp_id() + "_"
                            + dataModel.getUid();
                    ApiManager.getInstance().setTotalTime(FileCacheUtils
                            .getStatValue(
                                    BaseService.this,
                                    dirName,
                                    fileNamePrefix,
                                    key,
                                    1));
                    ApiManager.getInstance().setTotalSuccessTime(FileCacheUtils
                            .getStatValue(
                                    BaseService.this,
                                    dirName,
                                    fileNamePrefix,
                                    key,
                                    2));
                    ApiManager.getInstance().setTotalCount(FileCacheUtils
                            .getStatValue(
                                    BaseService.this,
                                    dirName,
                                    fileNamePrefix,
                                    key,
                                    3));
                    ApiManager.getInstance().setStatDate(FileCacheUtils
                            .getStatValue(
                                    BaseService.this,
                                    dirName,
                                    fileNamePrefix,
                                    key,
                                    4));
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Seconds since the last period closed. Each tick increments it, and it goes back to 0 when it
     * reaches the heartbeat interval.
     */
    AtomicInteger secondCounter = new AtomicInteger(0);

    /**
     * start heart beat check task
     */
    private void startHeartBeat() {
        try {
            // Each tick counts one second. When the count reaches ApiManager's heartbeat interval
            // in seconds, the period closes; for example, a 60000 ms interval closes a period on
            // every 60th tick.
            Runnable command = new Runnable() {

                @Override
                public void run() {
                    try {
                    int beat = secondCounter.incrementAndGet();
                    try {
                        // ApiManager sees the running count each second. A failure here does not
                        // stop the tick.
                        ApiManager.getInstance().setHeartBeatCount(beat);
                    } catch (Throwable t) {
                    }
                    // Using >= means that if the heartbeat interval shrinks below the current
                    // count, the next tick still triggers and resets the counter.
                    if (beat >= ApiManager.getInstance().getHeartBeatInterval() / 1000) {
                        //心跳秒数达到上报间隔时，重置计数并尝试上报
                        secondCounter.set(0);
                        //服务运行且记录开关开启时才做heartbeat上报
                        if (running && recordEnabled) {
                            // Cleared first, so the stored record reads 0 unless the report below
                            // is sent.
                            uploadFlag = 0;
                            long accumulatedTime = ApiManager.getInstance().getAccumulatedTime();
                            // Heartbeat seconds minus the seconds in the background plus the accumulated
                            // time; the report is sent when this reaches time_limit or when no
                            // time limit is active.
                            long deltaTime = ApiManager.getInstance()
                                    .getHeartBeatInterval()
                                    / 1000
                                    - ApiManager.getInstance().getBackgroundSeconds()
                                    + accumulatedTime;
                            // Example: an interval of 60 s, with 15 s in background and 10 s
                            // accumulated, gives deltaTime 55. With no server time_limit the limit
                            // is 60, so a time-limited user gets no report this period, while an
                            // unlimited one always does.
                            long time_limit;
                            if (0 != ApiManager.getInstance().getTimeLimit()) {//如果接口返回了time_limit则用这个time_limit时间
                                time_limit = ApiManager.getInstance()
                                        .getTimeLimit();
                            } else {
                                time_limit = ApiManager.getInstance()
                                        .getHeartBeatInterval() / 1000;
                            }
                            if (!ApiManager.getInstance().isTimeLimited()
                                    || deltaTime >= time_limit) {
                                LogUtils.e("heartBeat");

                                uploadFlag = 1;

                                // Each report gets a fresh report time and request uuid and bumps
                                // the client count. It then carries the period length in seconds
                                // and ApiManager's totals as strings.
                                dataModel.newReport_time();
                                dataModel.newRequest_uuid();
                                dataModel.clientCountIncrease();
                                dataModel.setInterval_time(ApiManager.getInstance()
                                        .getHeartBeatInterval() / 1000);
                                dataModel.setTotal_count(ApiManager.getInstance()
                                        .getTotalCount() + "");
                                dataModel.setTotal_success_time(ApiManager.getInstance()
                                        .getTotalSuccessTime() + "");
                                dataModel.setTotal_time(ApiManager.getInstance()
                                        .getTotalTime() + "");
                                apiClient
                                        .sendReport(dataModel,
                                                preDefined, BaseService.this);
                            }
                            // The period's record is stored whether or not a report was sent, and
                            // the time totals restart from 0 for the next period.
                            saveReportData();
                            ApiManager.getInstance().setTotalSuccessTime(0);
                            ApiManager.getInstance().setTotalTime(0);
                        }
                    }
                    } catch (Throwable t) {
                        // Catching everything keeps the task scheduled, because an exception
                        // escaping run would stop scheduleAtFixedRate from running it again.
                        LogUtils.printThrowable(t);
                    }
                }

            };
            // First tick after one second, then one every second. After onDestroy has shut the
            // scheduler down, this throws RejectedExecutionException, which is caught below.
            heartBeatFuture = scheduler.scheduleAtFixedRate(command,
                    1000, 1000, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            LogUtils.printThrowable(t);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("onBind");
        // Binding alone marks the service running, so reporting resumes without a call to
        // LocalBinder.start.
        running = true;

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.e("onDestroy");
        // The interrupting cancel and shutdownNow stop the tick. A shut-down scheduler cannot be
        // restarted, so this instance can never tick again.
        try {
            if (heartBeatFuture != null) {
                // Interrupting the running tick is allowed; the scheduler is shut down below.
                heartBeatFuture.cancel(true);
                heartBeatFuture = null;
            }
            scheduler.shutdownNow();
        } catch (Throwable t) {
        }

        running = false;
        super.onDestroy();

    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.e("onUnbind");
        // Reporting stops once clients unbind, but the tick keeps counting seconds until it is
        // cancelled.
        running = false;
        return super.onUnbind(intent);
    }


    /**
     * Binder returned by onBind. Its methods run on the caller's thread and read and write the
     * service's fields directly.
     */
    public class LocalBinder extends Binder {

        public void resetHeartBeat() {
            // The next transferData will fetch config and schedule a new tick. secondCounter is
            // not cleared here.
            firstStart = true;
            try {
                if (heartBeatFuture != null) {
                    heartBeatFuture.cancel(true);
                    heartBeatFuture = null;
                }
            } catch (Throwable e) {
            }
        }

        public void transferData(DataUpModel model, PreDefined defined) {
            // Every call replaces the settings, the model and the ApiClient. Only the first call
            // after creation or a reset renews the model's report time and uuid and requests
            // config.
            try {
                preDefined = defined;
                dataModel = model;
                apiClient = new ApiClient(defined);
                recordInterval = getIntervalTime();
                if (firstStart && dataModel != null) {
                    dataModel.newReport_time();
                    dataModel.newRequest_uuid();
                    // The model stores the interval in seconds; for example, 60000 ms becomes 60.
                    dataModel.setInterval_time(recordInterval / 1000);
                    firstStart = false;
                    requestConfig(dataModel);
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            LogUtils.e("transData");

        }

        /**
         * Returns the shared static model, which is null before any transferData.
         */
        public DataUpModel getDataUpModel() {
            return dataModel;
        }

        /**
         * start and stop only toggle the reporting gate; the scheduled tick keeps running either
         * way.
         */
        public void start() {
            LogUtils.e("start");
            running = true;
        }

        public void stop() {
            LogUtils.e("stop");
            running = false;
        }
    }

}
