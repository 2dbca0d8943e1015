/*
 * Stand-in for the SDK's pay server, a billing service that can't be had here (called through api.AuthApi's
 * checkPayCondition and helper.SdkHelper's submitOrder/queryOrder/fetchToken): pay conditions, order creation, order
 * query and resume, and the cashier page. Orders are kept in memory and stay unpaid: nothing here ever pays one.
 * An order needs a price, a positive money or a product id; without one it is refused as goods that don't exist
 * (500070).
 */
package com.obratix.stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayRoutes {
    public static final int E_GOODS_NOT_EXIST = 500070;
    public static final int E_NO_ORDER = 7002;

    private static final Map<String, Map<String, String>> orders = new HashMap<>();

    private PayRoutes() {
    }

    public static void register() {
        StubServer.route("/api/client/pay_condition", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return priced(p)
                        ? new JSONObject().put("code", 0).put("status", 1).toString() : noGoods(p);
            }
        });
        StubServer.route("/api/client/order", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return order(p);
            }
        });
        StubServer.route("/api/client/order/query", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return query(p.get("recharge_order_no"));
            }
        });
        StubServer.route("/api/client/order/resume", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return resume(p.get("uid"), p.get("token"));
            }
        });
        StubServer.route("/cashier", new StubServer.Route() {
            @Override
            public String answer(Map<String, String> p, String b) throws Exception {
                return cashier(p.get("order_no"));
            }
        });
    }

    private static boolean priced(Map<String, String> p) {
        String money = p.getOrDefault("money", p.get("total_fee"));
        return money != null && money.matches("[1-9][0-9]*") || !isEmpty(p.get("product_id"));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String noGoods(Map<String, String> p) throws JSONException {
        return new JSONObject().put("code", E_GOODS_NOT_EXIST)
                .put("message", "no goods priced " + p.getOrDefault("money", p.get("total_fee"))).toString();
    }

    private static synchronized String order(Map<String, String> p) throws Exception {
        if (!priced(p)) {
            return noGoods(p);
        }
        String no = "R" + p.get("uid") + "x" + (orders.size() + 1);
        orders.put(no, p);
        return new JSONObject().put("code", 0).put("recharge_order_no", no)
                .put("cashier_url", StubServer.start() + "/cashier?order_no=" + no)
                .put("wx_app_id", "").put("pay_type", "").toString();
    }

    /** In the client's form: {result:1,data:{paystate}} or {result:0,error_code,error_msg}. */
    private static synchronized String query(String no) throws JSONException {
        Map<String, String> order = orders.get(no);
        if (order == null) {
            return new JSONObject().put("result", 0).put("error_code", E_NO_ORDER)
                    .put("error_msg", "no order " + no).toString();
        }
        return new JSONObject().put("result", 1).put("data", new JSONObject().put("paystate", "0")
                .put("order_no", no).put("out_trade_no", order.get("out_trade_no"))).toString();
    }

    /** An order the user placed before, by the game's order number: its recharge order number. */
    private static synchronized String resume(String uid, String outTradeNo) throws JSONException {
        for (Map.Entry<String, Map<String, String>> order : orders.entrySet()) {
            if (Objects.equals(order.getValue().get("uid"), uid)
                    && Objects.equals(order.getValue().get("out_trade_no"), outTradeNo)) {
                return new JSONObject().put("code", 0).put("result", order.getKey()).toString();
            }
        }
        return new JSONObject().put("code", E_NO_ORDER).put("message", "no order " + outTradeNo).toString();
    }

    /**
     * The cashier page: one link per channel, in the forms the payment screen intercepts, and a way back that
     * reports the order as not paid.
     */
    private static synchronized String cashier(String no) {
        Map<String, String> order = orders.get(no);
        if (order == null) {
            return "<html><body><a href=\"http://bilipaymentresult/failure?error_msg=no+order\">back</a></body></html>";
        }
        String alipay = "out_trade_no=" + no + "&total_amount=" + order.get("total_fee") + "&subject=" + order.get("subject");
        return "<html><body>"
                + "<a href=\"http://quickpay_alipay/?" + Base64.getEncoder().encodeToString(alipay.getBytes(StandardCharsets.UTF_8))
                + "\">alipay</a>"
                + "<a href=\"http://quickpay_wechat/appid=wx" + order.get("app_id") + "&noncestr=" + no + "&partnerid="
                + order.get("merchant_id") + "&prepayid=" + no + "&sign=" + Integer.toHexString(no.hashCode())
                + "&timestamp=" + order.get("timestamp") + "\">wechat</a>"
                + "<a href=\"http://bilipaymentresult/failure?error_msg=" + URLEncoder.encode("用户取消支付", StandardCharsets.UTF_8)
                + "\">back</a>"
                + "</body></html>";
    }
}
