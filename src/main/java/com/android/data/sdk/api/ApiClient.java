package com.android.data.sdk.api;

import android.content.Context;
import android.content.Intent;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.AntiModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.domain.model.HttpMethod;
import com.android.data.sdk.domain.model.RuntimeThread;
import com.android.data.sdk.domain.model.SchemaHostList;
import com.android.data.sdk.net.HostFallbackInterceptor;
import com.android.data.sdk.net.RequestBuilder;
import com.android.data.sdk.net.RequestExecutor;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.FileCacheUtils;
import com.android.data.sdk.utils.LogUtils;

import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data server's three calls, each a form POST answered on the worker thread. Failed hosts
 * are retried on the next ones by HostFallbackInterceptor.
 */
public class ApiClient {
    public static final String CONFIG_PATH = "/app/time/conf";
    public static final String HEART_BEAT_PATH = "/app/time/heartbeat";
    public static final String UPLOAD_PATH = "/api/realtime_log/data_report_upload";

    private final OkHttpClient client;

    /**
     * The client is also handed to ApiManager, whose stopAll cancels its requests. okhttp's own retry is off:
     * a connection closed by that cancel mid-connect stays pooled, and okhttp would retry it without end on
     * the single worker; HostFallbackInterceptor does the retrying.
     */
    public ApiClient(PreDefined preDefined) {
        client = new OkHttpClient.Builder().addInterceptor(new HostFallbackInterceptor(preDefined))
                .retryOnConnectionFailure(false).build();
        ApiManager.getInstance().setClient(client);
    }

    public void fetchConfig(Context context, DataUpModel model, ResponseCallback callback) {
        post(ApiManager.getInstance().getSchemaHostList().bestConfigSchemaHost() + CONFIG_PATH,
                CommonTools.getInstance().params2BodyMap(model), callback);
    }

    /**
     * Sends the heartbeat report and records how long it took in the day's time statistics. The
     * answer may set a time limit and carry anti-indulgence notices ("anti"), which open the
     * host's notice screen.
     */
    public void sendReport(final DataUpModel model, final PreDefined defined, final Context context) {
        final long start = System.currentTimeMillis();
        post(ApiManager.getInstance().getSchemaHostList().bestSchemaHost(SchemaHostList.TYPE_HEART_BEAT) + HEART_BEAT_PATH,
                CommonTools.getInstance().params2BodyMap(model), new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        recordTime(context, model, System.currentTimeMillis() - start, true);
                        try {
                            JSONObject answer = new JSONObject(result);
                            ApiManager.getInstance().setTimeLimit(answer.optLong("time_limit"));
                            JSONArray notices = answer.optJSONArray("anti");
                            if (notices != null && notices.length() > 0) {
                                AntiModel anti = new AntiModel();
                                for (int i = 0; i < notices.length(); i++) {
                                    AntiModel notice = new AntiModel();
                                    notice.action = notices.getJSONObject(i).optString("action");
                                    notice.view = notices.getJSONObject(i).optString("view");
                                    anti.mAntiModelList.add(notice);
                                }
                                showAnti(context, defined, answer.optInt("sdk_type", 1), anti);
                            }
                        } catch (Throwable t) {
                            LogUtils.printThrowable(t);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recordTime(context, model, System.currentTimeMillis() - start, false);
                        LogUtils.printThrowable(e);
                    }
                });
    }

    public void uploadContent(Context context, Map<String, Object> params, ResponseCallback callback) {
        post(ApiManager.getInstance().getSchemaHostList().bestSchemaHost(SchemaHostList.TYPE_REPORT_DATA) + UPLOAD_PATH,
                params, callback);
    }

    /** Opens the notice screen, or queues the notices on it when it is already open. */
    private static void showAnti(Context context, PreDefined defined, int sdkType, AntiModel anti) {
        Intent intent = new Intent(context, defined.getAntiIndulgenceActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("antiModle", anti);
        intent.putExtra("sdkType", sdkType);
        context.startActivity(intent);
    }

    private void recordTime(Context context, DataUpModel model, long time, boolean success) {
        String name = model.getApp_id() + "_" + model.getUid();
        FileCacheUtils.recordStat(context, "bilibili_time/" + name, "time_" + name, "time_" + name,
                time, success ? time : 0);
    }

    private void post(String url, Map<String, Object> params, ResponseCallback callback) {
        new RequestExecutor.Builder().setThread(RuntimeThread.EXECUTOR, callback).build().execute(client,
                new RequestBuilder().setMethod(HttpMethod.POST).setUrl(url).setParams(params).build());
    }
}
