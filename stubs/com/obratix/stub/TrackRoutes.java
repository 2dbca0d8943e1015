/*
 * Stand-in for the track server (the SDK's gameinfoc host): hands out the track config and accepts
 * report posts, checking each post's sign (base64 of the body's SHA-256) and answering with the number
 * of logs taken. What was posted stays in StubServer.received("/track/report").
 */
package com.obratix.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;

public final class TrackRoutes {

    private TrackRoutes() {
    }

    public static void register() {
        StubServer.route("/track/config", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> params, String body) throws Exception {
                if (params.get("app_id") == null || params.get("app_id").isEmpty()) {
                    throw new IllegalArgumentException("app_id missing");
                }
                JSONObject data = new JSONObject()
                        .put("logEnable", "true").put("logLevel", "1").put("batchCount", "10")
                        .put("interval", "30").put("maxinterval", "300").put("localFactor", "2")
                        .put("localMaxCount", "1000").put("logStale", "7").put("wifiOnly", "false");
                return new JSONObject().put("code", 0).put("data", data).toString();
            }
        });
        StubServer.route("/track/report", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> params, String body) throws Exception {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8));
                if (!Base64.getEncoder().encodeToString(digest).equals(params.get("sign"))) {
                    throw new IllegalArgumentException("bad sign");
                }
                int count = new JSONObject(body).getJSONArray("logs").length();
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("accepted", count)).toString();
            }
        });
    }
}
