/*
 * Builds reports as flat lists of alternating names and values and posts each one on its own
 * background thread. The constructors fill ids, which always starts with the uid pair, and
 * setRequestId can append to it later. Every report method ends in send, which puts a copy of ids
 * first, adds the event pair and then the method's own pairs, and passes the strings to
 * AuthApi.call. sendResult adds the result, account, code and message block used by the login,
 * register, status, captcha and upgrade reports.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.FreeFlowResult;
import com.obratix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reports of the SDK's steps (login, register, pay, web pages, captcha, activation...) to the report server
 * (the gameInfoc hosts, path /api/client/report): each is posted in the background as "event" plus its
 * fields and the ids given to the constructor. A report that fails is dropped.
 */
public class CollectApi {
    /**
     * Key of the pair that the reportLogin overloads taking a method add; the constants below are
     * values for that pair.
     */
    public static final String loginMethodKey = "login_method";
    public static final String accountLoginMethod = "account";
    public static final String cacheLoginMethod = "cache";
    public static final String touristLoginMethod = "tourist";
    public static final String appleLoginMethod = "apple";
    public static final String oneKeyLoginMethod = "one_key";
    public static final String ssoLoginMethod = "sso";

    private final Context context;
    /**
     * Holds names and values in turn, so its size stays even; send copies it to the front of every
     * report.
     */
    private final List<String> ids = new ArrayList<>();

    public CollectApi(Context context) {
        // With no uid given, the uid pair is sent with an empty value.
        this(context, "");
    }

    public CollectApi(Context context, String uid) {
        this.context = context;
        ids.addAll(Arrays.asList("uid", uid));
    }

    public CollectApi(Context context, String type, String sdkVersion, String deviceId) {
        // Delegating with an empty uid keeps uid as the first pair, so ids reads uid, "", type,
        // ..., sdk_ver, ..., device_id, ....
        this(context, "");
        ids.addAll(Arrays.asList("type", type, "sdk_ver", sdkVersion, "device_id", deviceId));
    }

    public CollectApi(Context context, String serverId, String merchantId, String appId, String uid, String type,
                      String sdkVersion, String channel, String platform) {
        // After the uid pair come seven more pairs, eight in all, in the order written below.
        this(context, uid);
        ids.addAll(Arrays.asList("server_id", serverId, "merchant_id", merchantId, "app_id", appId, "type", type,
                "sdk_ver", sdkVersion, "channel", channel, "platform", platform));
    }

    private void send(String event, Object... keyValues) {
        // The copy is taken on the caller's thread, so a later setRequestId cannot change a report
        // that has already been started, and the background thread never reads ids.
        final List<String> params = new ArrayList<>(ids);
        params.addAll(Arrays.asList("event", event));
        for (Object o : keyValues) {
            // Each value becomes text: an int code of 404 is sent as "404", and a null becomes
            // "null".
            params.add(String.valueOf(o));
        }
        // One thread per report, and the caller does not wait, so two reports may reach the server
        // in either order.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The hosts are read from SdkConfig when the thread runs, not when the report
                    // was made.
                    AuthApi.call(context, SdkConfig.getInstance().getGameInfocHosts(), "gameInfoc_report",
                            "/api/client/report", params.toArray(new String[0]));
                } catch (Exception e) {
                    // A failed post is only logged; it is neither retried nor reported to the
                    // caller.
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }.start();
    }

    private void sendResult(String event, int result, String account, int code, String message, Object... more) {
        // Copies the eight fixed entries into an array sized for the extras. For example, with
        // more = {"login_method", "sso"} the array has 10 slots, and slots 8 and 9 are filled by
        // the arraycopy below.
        Object[] all = Arrays.copyOf(new Object[]{"result", result, "account", account, "code", code, "message", message},
                8 + more.length);
        System.arraycopy(more, 0, all, 8, more.length);
        send(event, all);
    }

    /**
     * Appends another pair without removing earlier ones, so a second call sends two request_id
     * pairs. Only reports sent after the call carry it.
     */
    public void setRequestId(String requestId) {
        ids.addAll(Arrays.asList("request_id", requestId));
    }

    public void reportLogin(int result, String account, int code, String message) {
        sendResult("login", result, account, code, message);
    }

    public void reportLogin(int result, String account, int code, String message, String method) {
        sendResult("login", result, account, code, message, loginMethodKey, method);
    }

    public void reportLogin(int result, String account, int code, String message, String method, String demotion) {
        sendResult("login", result, account, code, message, loginMethodKey, method, "demotion", demotion);
    }

    public void reportLoginWithMethod(int result, String account, int code, String message, String method) {
        reportLogin(result, account, code, message, method);
    }

    public void reportLoginWithDemotion(int result, String account, int code, String message, String method, String demotion) {
        reportLogin(result, account, code, message, method, demotion);
    }

    public void reportRegister(int result, String account, int code, String message) {
        sendResult("register", result, account, code, message);
    }

    public void reportStatus(int result, String account, int code, String message) {
        sendResult("status", result, account, code, message);
    }

    public void reportCaptcha(int result, String account, int code, String message) {
        sendResult("captcha", result, account, code, message);
    }

    public void reportUpgrade(int result, String account, int code, String message) {
        sendResult("upgrade", result, account, code, message);
    }

    public void reportPayWithOrigin(int result, String totalFee, String username, String role, String gameMoney,
                                    String rechargeOrderNo, String outTradeNo, String subject, int code, String orderSign,
                                    String message, String payMethod, String originMessage, String originCode,
                                    String productId) {
        // Pay reports bypass sendResult and send their own field order, starting with result and
        // total_fee.
        send("pay", "result", result, "total_fee", totalFee, "username", username, "role", role, "game_money", gameMoney,
                "recharge_order_no", rechargeOrderNo, "out_trade_no", outTradeNo, "subject", subject, "code", code,
                "order_sign", orderSign, "message", message, "pay_method", payMethod, "origin_message", originMessage,
                "origin_code", originCode, "product_id", productId);
    }

    public void reportPay(int result, String totalFee, String username, String role, String gameMoney,
                          String rechargeOrderNo, String outTradeNo, String subject, int code, String orderSign,
                          String message, String payMethod, String originMessage, String originCode, String productId) {
        reportPayWithOrigin(result, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, code,
                orderSign, message, payMethod, originMessage, originCode, productId);
    }

    public void reportPay(int result, String totalFee, String username, String role, String gameMoney,
                          String rechargeOrderNo, String outTradeNo, String subject, int code, String orderSign,
                          String message) {
        // The four extra fields are sent as empty strings rather than left out.
        reportPayWithOrigin(result, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, code,
                orderSign, message, "", "", "", "");
    }

    public void reportPayWithIds(int result, String totalFee, String username, String role, String gameMoney,
                                 String rechargeOrderNo, String outTradeNo, String subject, int code, String paymentId,
                                 String message, String orderMessage, String orderCode, String productId) {
        // paymentId fills the order_sign slot, orderMessage and orderCode fill origin_message and
        // origin_code, and pay_method is sent empty.
        reportPayWithOrigin(result, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, code,
                paymentId, message, "", orderMessage, orderCode, productId);
    }

    public void reportCheck(String result, String localCheck, String code, String step, String message) {
        // All five values are sent as the given strings, so null ones arrive as "null".
        send("check", "result", result, "local_check", localCheck, "code", code, "step", step, "message", message);
    }

    public void reportWebLoad(String type, String url, int code, String message) {
        send("web_load", "web_type", type, "url", url, "code", code, "message", message);
    }

    public void reportWebLoadError(String type, String url, int code, String message) {
        send("web_load_error", "web_type", type, "url", url, "code", code, "message", message);
    }

    public void reportFreeFlow(int code, String message, String sourceUrl, FreeFlowResult result) {
        // A null result still sends target_url and flag, both as empty strings.
        send("free_flow", "code", code, "message", message, "source_url", sourceUrl, "target_url",
                result == null ? "" : result.getTargetUrl(), "flag", result == null ? "" : result.getFlag());
    }

    public void reportAntiIndulgence(String code, String message) {
        send("anti_indulgence", "code", code, "message", message);
    }

    public void reportJuvenile(String code, String message) {
        // Sends the same anti_indulgence event, so the server cannot tell the two calls apart.
        reportAntiIndulgence(code, message);
    }

    public void reportActivate(String status) {
        send("activate", "status", status);
    }

    public void cacheErrorLog(String log) {
        // Sends the log at once as an error_log report.
        send("error_log", "log", log);
    }

    public void reportPublic(String tag, Map<String, Object> fields) {
        // tag comes first, then each entry's key and value in the map's iteration order. A null
        // map throws on the caller's thread before any report is started.
        List<Object> keyValues = new ArrayList<>(Arrays.asList("tag", tag));
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            keyValues.addAll(Arrays.asList(e.getKey(), e.getValue()));
        }
        send("public", keyValues.toArray());
    }
}
