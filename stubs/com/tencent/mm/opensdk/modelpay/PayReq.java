/*
 * Stand-in for WeChat's pay request (com.tencent.mm.opensdk.modelpay.PayReq), part of the WeChat billing SDK not
 * served here.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
