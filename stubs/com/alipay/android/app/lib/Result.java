/*
 * Stand-in for Alipay's pay result wrapper (com.alipay.android.app.lib.Result), part of the Alipay billing SDK not
 * served here: it reads resultStatus out of what PayTask.payV2 answered.
 */
package com.alipay.android.app.lib;

import java.util.Map;

public class Result {
    private final String resultStatus;

    public Result(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
