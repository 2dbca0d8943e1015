/*
 * Maps the SDK's numeric error codes to fixed user-facing texts in a static SparseArray filled
 * once when the class loads. A code missing from the table gets a generic unknown-error text.
 * getMessage is only another name for getErrorMessage.
 */
package com.obratix.android;

import android.util.SparseArray;

/**
 * Texts for the SDK's own error codes, reported to the game together with the code.
 */
public class ErrorMessages {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(2001, "请求失败，请稍后重试");
        MESSAGES.put(2002, "网络未连接，请先连接到互联网");
        MESSAGES.put(3001, "注销失败");
        MESSAGES.put(3002, "未登录");
        MESSAGES.put(6001, "登录失败");
        MESSAGES.put(6002, "用户取消登录");
        MESSAGES.put(7005, "支付账号与当前登录账号不一致");
        MESSAGES.put(8001, "请先调用notifyZone通知区服");
        MESSAGES.put(91001, "公告未关闭，无法继续");
    }

    public static String getErrorMessage(int code) {
        // For example, 2001 returns its own text, while 4000, not in the table, returns the
        // default.
        return MESSAGES.get(code, "未知错误");
    }

    public static String getMessage(int code) {
        return getErrorMessage(code);
    }
}
