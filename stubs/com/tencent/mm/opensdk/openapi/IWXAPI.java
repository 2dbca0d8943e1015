/*
 * Stand-in for WeChat's open SDK handle (com.tencent.mm.opensdk.openapi.IWXAPI), a billing SDK not served here.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
