/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), a billing SDK not served here. It never pays:
 * every order comes back as cancelled by the user (Alipay's resultStatus 6001, memo 用户中途取消).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
