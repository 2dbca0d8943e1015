/*
 * Stand-in for the data collector's server (com.android.data.sdk): the time config, the heartbeat
 * report and the upload of cached records. Answers are worked out from each request; what was sent
 * stays in StubServer.received(path).
 */
package com.obratix.stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataRoutes {

    private DataRoutes() {
    }

    public static void register() {
        // Recording stays on at the interval the client asked for.
        StubServer.route("/app/time/conf", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> params, String body) throws Exception {
                String rate = params.get("interval_time");
                if (rate == null || params.get("uid") == null) {
                    return new JSONObject().put("code", "-1").toString();
                }
                return new JSONObject().put("code", "0").put("recEnable", true).put("recRate", Long.parseLong(rate)).toString();
            }
        });
        StubServer.route("/app/time/heartbeat", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> params, String body) throws Exception {
                return new JSONObject()
                        .put("code", params.get("client_request_uuid") == null ? "-1" : "0")
                        .put("client_request_uuid", params.get("client_request_uuid")).toString();
            }
        });
        // The content is base64 of a JSON list of records; the answer counts them.
        StubServer.route("/api/realtime_log/data_report_upload", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> params, String body) throws Exception {
                try {
                    String content = new String(Base64.getDecoder().decode(params.get("content")), StandardCharsets.UTF_8);
                    return new JSONObject().put("code", "0").put("count", new JSONArray(content).length()).toString();
                } catch (RuntimeException | org.json.JSONException e) {
                    return new JSONObject().put("code", "-1").put("message", "bad content").toString();
                }
            }
        });
    }
}
