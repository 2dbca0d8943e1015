/*
 * Turns stored track events into signed JSON log batches and posts them through TrackApi.
 * reportInitInfo and reportTimerInfo pick a batch size from the config, query unsent rows by log
 * level and send them as one request; reportQuickInfo sends a single bean that was just written.
 * After a successful post the sent beans are updated in the database, and the batch path also
 * resets the report state in TrackActions, while failed posts are left unhandled. One shared
 * instance keeps the Context passed on first creation.
 */
package com.base.track.report;

import android.content.Context;
import android.text.TextUtils;

import com.base.track.Track;
import com.base.track.api.TrackApi;
import com.base.track.config.TrackConfig;
import com.base.track.constants.LogLevel;
import com.base.track.dispather.TrackActions;
import com.base.track.http.StringCallback;
import com.base.track.model.ReportModel;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.BiliDataBaseManager;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.utils.NetworkUtils;
import com.base.track.utils.SingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTrackInfo implements ReportStatus , ReportTrack {

    /**
     * Shared instance; later getInstance calls return it whatever Context they pass.
     */
    private static volatile ReportTrackInfo reportTrackInfor;
    private Context context;

    public ReportTrackInfo(Context context) {
        this.context = context;
    }

    /**
     * Flattens a JSON object into the map: nested objects are pushed and walked recursively, so
     * keys from any depth land in the one map and a later key overwrites an earlier one with the
     * same name. Leaf values are cast to String; a leaf of any other type throws, and the caller's
     * catch keeps the keys added so far.
     */
    private void JsonToMap(Stack<JSONObject> stack, Map<String, String> map) throws
            Exception {
        if (stack != null || stack.pop() != null) {
            JSONObject jsonObject = stack.pop();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object object = jsonObject.get(key);
                if (object instanceof JSONObject) {
                    stack.push((JSONObject) object);
                    JsonToMap(stack, map);
                } else {
                    map.put(key, (String) object);
                }
            }
        }
    }


    /**
     * Batch size for timed reports: 10 without config, 1000 when the log level equals the full
     * level, otherwise batch_count, or 10 when that is null. reportInitInfo compares the result
     * with 1000 to detect the full level, so a batch_count of "1000" takes the same path.
     */
    private int checkLogelevel(TrackConfig trackConfig) {
        if (trackConfig == null) {
            return Integer.parseInt("10");
        }
        if (trackConfig.getLog_level() != null && trackConfig.getLog_level().equals(LogLevel.full.getLevel())) {
            return Integer.parseInt("1000");
        }
        if (trackConfig.getBatch_count() != null) {
            return Integer.parseInt(trackConfig.getBatch_count());
        } else {
            return Integer.parseInt("10");
        }
    }

    /**
     * Builds one log entry: level "2", log_id from the bean's game id, and kvs from the flattened
     * device-info JSON followed by the event fields and the static Track identity values. The
     * fixed keys are written after the device info, so they win on a name clash; device info that
     * fails to parse contributes only the keys read before the failure.
     */
    private synchronized ReportModel formatReportData(BaseBean bean) {
        ReportModel reportModel = new ReportModel();
        reportModel.setLevel("2");
        reportModel.setLog_id(String.valueOf(bean.getGame_id()));
        reportModel.setTrace_id(bean.getTrace_id());
        reportModel.setTs("" + bean.getLogTime());
        Map<String, String> kvs = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(bean.getDeviceInfo());
            Stack<JSONObject> stack = new Stack<>();
            stack.push(jsonObject);
            JsonToMap(stack, kvs);
        } catch (Exception e) {
        }
        kvs.put("event_id", bean.getEventId());
        kvs.put("page_name", bean.getPageName());
        kvs.put("extensions", bean.getTrackDetail());
        kvs.put("buvid", Track.buvid);
        kvs.put("game_id", Track.appId);
        kvs.put("udid", Track.udid);
        kvs.put("server_id", Track.serverId);
        kvs.put("channel_id", Track.channelId);
        kvs.put("merchant_id", Track.merchatId);
        kvs.put("sdk_type", Track.sdkType);
        kvs.put("module", bean.getModel_name());
        kvs.put("sn", String.valueOf(bean.getTrackSn()));
        kvs.put("is_focus", bean.isIs_focus() + "");
        // The event type name is sent as its numeric code from getLogType.
        kvs.put("event_type", "" + getLogType(bean.getLogType()));
        kvs.put("uid", "" + Track.user_id);
        kvs.put("sdk_ver", "" + Track.sdkVer);
        kvs.put("proid", "" + Track.proid);
        reportModel.setKvs(kvs);
        return reportModel;
    }

    public static ReportTrackInfo getInstance(Context context) {
        if (reportTrackInfor == null) {
            synchronized (ReportTrackInfo.class) {
                if (reportTrackInfor == null) {
                    reportTrackInfor = new ReportTrackInfo(context);
                }
            }
        }
        return reportTrackInfor;
    }

    /**
     * Maps pv to 4, click to 1, exposure to 3, system to 2 and custom to 5; a null, empty or
     * unknown name gives 0.
     */
    private String getLogType(String type) {
        String code = "0";
        if (TextUtils.isEmpty(type)) {
            return code;
        }
        switch (type) {
            case "pv":
                code = "4";
                break;
            case "click":
                code = "1";
                break;
            case "exposure":
                code = "3";
                break;
            case "system":
                code = "2";
                break;
            case "custom":
                code = "5";
                break;
        }
        return code;
    }

    /***
     * 获取数据库数据做上报
     * @param trackConfig
     * @return
     */
    private List<BaseBean> getReportData(TrackConfig trackConfig, int count) {
        // Log level "1" queries any unsent rows, "2" uses the normal query with the dispensable
        // level, and "3" takes only important rows. A null or other level returns null, and both
        // callers treat that as nothing to send.
        List<BaseBean> baseBeans = null;
        if (trackConfig.getLog_level() != null) {
            switch (trackConfig.getLog_level()) {
                case "2":
                    baseBeans = DbDataHelper.getInstance()
                            .queryNormalCountBean(context, LogLevel.dispensable.getLevel(), count);
                    break;
                case "1":
                    baseBeans = DbDataHelper.getInstance().queryCountBean(context, count);
                    break;
                case "3":
                    baseBeans = DbDataHelper.getInstance()
                            .queryCountBean(context, LogLevel.important.getLevel(), count);
                    break;
            }
        }
        return baseBeans;
    }

    /**
     * 判断是否符合上报条件
     *
     * @param trackConfig
     * @param baseBeans
     * @return
     */
    private boolean prepareRequest(TrackConfig trackConfig, List<BaseBean> baseBeans) {
        // Sends only when there are beans and, if wifi_only is "true", the device is on Wi-Fi.
        // wifi_only must be non-null, since equals is called on it.
        if (baseBeans == null || baseBeans.isEmpty()) {
            return false;
        }
        if (trackConfig.getWifi_only().equals("true")) {
            return NetworkUtils.networkType(context).equals("WIFI");
        }
        return true;
    }

    /**
     * Single-bean path: the entry is wrapped in a logs array and signed with SingUtils over the
     * exact JSON that is sent. On success only this bean is updated, and reportSuccess is not
     * called.
     */
    private synchronized void requestInfo(final BaseBean baseBean) {
        ReportModel reportModel = formatReportData(baseBean);
        List<ReportModel> reportModels = new ArrayList<>();
        reportModels.add(reportModel);
        String json = toReportModeJsonString(reportModels);
        TrackApi.reportInfo("L-EVENT-TRACING-SDK", "EVENT-LOG-TOPIC", SingUtils.signAlgorithm(json), json, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    BiliDataBaseManager.getInstance(context).update(baseBean);
                } catch (Exception ss) {

                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Batch path: beans become one logs array in list order and are sent in a single request. On
     * success reportSuccess runs before the rows are updated, and any error from the update is
     * swallowed.
     */
    private synchronized void requestInfo(final List<BaseBean> baseBeanList) {
        if (baseBeanList == null || baseBeanList.size() <= 0) {
            return;
        }
        List<ReportModel> reportModels = new ArrayList<>();
        String json = "";
        try {
            for (int i = 0; i < baseBeanList.size(); i++) {
                reportModels.add(formatReportData(baseBeanList.get(i)));
            }
            json = toReportModeJsonString(reportModels);
        } catch (Exception e) {

        }
        TrackApi.reportInfo("L-EVENT-TRACING-SDK", "EVENT-LOG-TOPIC", SingUtils.signAlgorithm(json),
                json, new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            reportSuccess();
                            BiliDataBaseManager.getInstance(context).updateList(baseBeanList);
                        } catch (Exception ss) {

                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    /**
     * Produces an object with one "logs" array holding level, trace_id, log_id, ts and a kvs
     * object for each model. A null list or any JSON error gives an empty string, and kvs entries
     * with null values are left out, because JSONObject.put with a null value removes the key.
     */
    private String toReportModeJsonString(List<ReportModel> reportModels) {
        String json = "";
        try {
            if (reportModels == null) {
                return json;
            }
            JSONObject logObj = new JSONObject();
            JSONArray logsArray = new JSONArray();
            logObj.put("logs", logsArray);
            Iterator iterator = reportModels.iterator();
            while (iterator.hasNext()) {
                ReportModel reportModel = (ReportModel) iterator.next();
                JSONObject task = new JSONObject();
                task.put("level", reportModel.getLevel());
                task.put("trace_id", reportModel.getTrace_id());
                task.put("log_id", reportModel.getLog_id());
                task.put("ts", reportModel.getTs());
                final JSONObject dataJson = new JSONObject();
                Iterator iter = reportModel.getKvs().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    dataJson.put(key, val);
                }
                task.put("kvs", dataJson);
                logsArray.put(task);
            }
            json = logObj.toString();
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 上报成功后触发的回调
     */
    @Override
    public void reportSuccess() {
        if (context != null) {
            // Only runs when a Context was given; the fixed code passed here and the one passed in
            // reportFailure are interpreted by TrackActions.
            TrackActions.getInstance().resetReportState(9351);
        }
    }

    /**
     * 上报异常后触发的回调
     */
    @Override
    public void reportFailure() {
        if (context != null) {
            TrackActions.getInstance().resetReportState(4933);
        }
    }

    /**
     * 按配置计算上报条数，读取数据库数据进行上报
     */
    @Override
    public void reportInitInfo(TrackConfig trackConfig) {
        // Only the exact string "false" turns reporting off; null or any other value lets it go
        // ahead.
        if ("false".equals(trackConfig.getLog_enable())) {
            return;
        }
        int count = 0;
        // The full log level sends up to 1000 rows at once; otherwise the size depends on the
        // backlog and the network.
        if (checkLogelevel(trackConfig) == Integer.parseInt("1000")) {
            count = Integer.parseInt("1000");
        } else {
            count = ReportTrackHelper.calculateSendCount(context, trackConfig);
        }
        // 获取将要上报的数据
        List<BaseBean> baseBeans = getReportData(trackConfig, count);
        // 判断是否符合上报的条件
        if (prepareRequest(trackConfig, baseBeans)) {
            // 根据配置信息，请求回传上报服务
            requestInfo(baseBeans);
        }
    }

    /**
     * 立刻上报刚写入数据库的数据
     *
     * @param baseBean
     */
    @Override
    public void reportQuickInfo(BaseBean baseBean) {
        // No log_enable or network check is made here; the bean is sent straight away.
        requestInfo(baseBean);
    }

    /**
     * 从数据库中读取数据进行上报
     */
    @Override
    public void reportTimerInfo(TrackConfig trackConfig) {
        // Unlike reportInitInfo, the batch size comes directly from checkLogelevel, and wifi_only
        // is not checked before sending.
        if ("false".equals(trackConfig.getLog_enable())) {
            return;
        }
        // 获取将要上报的数据
        List<BaseBean> baseBeans = getReportData(trackConfig, checkLogelevel(trackConfig));
        if (baseBeans != null && baseBeans.size() > 0) {
            // 根据配置信息，请求回传上报服务
            requestInfo(baseBeans);
        }
    }
}
