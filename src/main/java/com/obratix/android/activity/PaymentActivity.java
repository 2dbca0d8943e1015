/*
 * Runs one payment for a calling process inside a WebView cashier page. onCreate loads the
 * PayRequest and config from the intent and checks the stored login against the request uid;
 * submitCaptchaOrder then submits the order in the background and loads the page the server
 * returns. DemoWebViewClient turns pseudo-URLs from that page into WeChat SDK calls, an Alipay
 * PayTask thread, PayHelper flows or external-app launches. Their results come back through
 * ReceiveBroadCast, resultHandler, onActivityResult or onResume, and server order polls confirm
 * them. The outcome handlers store a result string in ActivityHelper.pidResultMap under
 * callingPid, send reports, and call finishPayment to wake the waiter in pidWaitMap.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.lib.Result;
import com.alipay.sdk.app.PayTask;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.helper.PayHelper;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.HeepayInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.WxPayParams;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.utils.UrlUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Per-payment state lives in instance fields, but the activity also writes the static isPayCaptcha
 * and orderId and the static fields of com.obratix.android.model.SdkConfig. Those are therefore
 * shared with anything else in the same process.
 */
@SuppressLint("HandlerLeak")
public class PaymentActivity extends BaseActivity {
    public static final int RQF_CODE = 128;
    public static final int RQF_PAY = 1;
    public static final int RQF_LOGIN = 2;
    /**
     * This is static, so other classes can read it. onCreate sets it false, and so does any return
     * from the captcha screen with request code 5555. It is true only between a successful
     * startCaptchaCheck and that return.
     */
    public static boolean isPayCaptcha = false;
    /**
     * This static value stops a second order submit in this process. submitCaptchaOrder fails with
     * 6001 and origin message activity_reopen while it is non-empty, and stores outTradeNo when it
     * submits. The captcha success path clears it so that the submit carrying the captcha model
     * can run.
     */
    public static String orderId = "";

    private WebView webView;
    private LinearLayout loadingLayout;
    /**
     * This layout is shown in place of the WebView after a load error. The reload button, any
     * navigation in shouldOverrideUrlLoading, and onLoadResource (while loadFailed is false) hide
     * it again.
     */
    private LinearLayout webErrorLayout;
    private TextView titleView;
    private ImageButton closeButton;
    private Button reloadButton;
    private LinearLayout errorLayout;

    private ProgressDialog progressDialog;

    /**
     * This is the WeChat API handle. isWxAvailable replaces it with one built for the
     * server-supplied app id. payWechat creates one only when none exists yet, so a handle built
     * by isWxAvailable is reused.
     */
    private IWXAPI wxApi;

    /**
     * It is set to 0 after an Alipay status other than 9000, and to 1 after a WeChat broadcast
     * code of -1 or -3. queryUidAndRetry and the delayed 7004 retry in onFailure read it to label
     * the method quickpay_alipay or quickpay_wechat. The SSL error report also sends it.
     */
    private int webType;
    private Context context;
    /**
     * These are copied from the PayRequest in onCreate and repeated in every report. The first
     * five start as empty strings so the reports carry non-null values if onCreate's try block
     * throws before reaching them; orderSign and notifyUrl start as null.
     */
    private String totalFee = "", username = "", role = "", gameMoney = "", subject = "", orderSign, notifyUrl;
    /**
     * Created in onCreate; it stays null if the try block there throws first, which is why most
     * report calls test it.
     */
    private CollectApi payReporter;
    /**
     * Set by finishPayment after the WebView is destroyed. The loadUrl calls in
     * shouldOverrideUrlLoading and submitCaptchaOrder check it so nothing is loaded into a
     * destroyed view.
     */
    private boolean isDestroyed = false;
    private PayRequest payRequest;
    /**
     * outTradeNo comes from the request. bsTradeNo is the recharge order number, result[1] of the
     * server submit, so it is still null in any report sent before the submit returns.
     */
    private String outTradeNo, bsTradeNo;
    /**
     * This is the key under which results are written to ActivityHelper.pidResultMap and the
     * waiter object is found in pidWaitMap.
     */
    private int callingPid;
    /**
     * The intent extras are kept so that the -15, -410 and 200003 submit errors can pass them on.
     * The -410 path adds the error message and the caller name to them before starting
     * PrePayActivity.
     */
    private Bundle extras;
    /**
     * onReceivedError sets it true, and the retry button clears it. While it is true,
     * onLoadResource leaves the error layout in front instead of revealing the page again.
     */
    private boolean loadFailed = false;
    /**
     * Besides being reported, it stands in for out_trade_no in the success result string when the
     * request carried no out_trade_no.
     */
    private String productId;
    /**
     * onCreate builds a fresh receiver before registering it. The one registered there is the one
     * onDestroy unregisters.
     */
    private ReceiveBroadCast receiver = new ReceiveBroadCast();
    /**
     * ReceiveBroadCast sets it when any WeChat result broadcast with extras arrives. onRestart
     * reloads the page only if a native WeChat pay started and this flag is still false.
     */
    private boolean wechatResultReceived = false;
    /**
     * The quickpay_wechat branch sets it. Every overridden navigation clears it, along with
     * wechatResultReceived, before the branch runs.
     */
    private boolean wechatPayStarted = false;


    /**
     * The URL branches in shouldOverrideUrlLoading set these four flags. isHeepayRequest and
     * isWechatH5Request mark which H5 flow is running. The two opened flags allow one external
     * weixin: launch per flow and make onResume poll the order on return.
     */
    private boolean isHeepayRequest = false;
    /**
     * This is filled from the quickpay_heepay parameters only to check that all four are present
     * before the payment page is loaded.
     */
    private HeepayInfo heepayInfo;
    private boolean isWechatH5Request = false;
    private boolean isPayAppOpened = false;
    private boolean isPayAppOpenedAgain = false;
    /**
     * These count the remaining delayed order-state re-queries. WeChat failures 7002 and 7004 use
     * the first counter, and Alipay failure 7004 uses the second. Starting from 2, three failed
     * queries in a row give two retries and then a final failure. Each decrement happens inside
     * the delayed runnable, so failures that arrive before it runs still see the old count.
     */
    private int wechatRetryLeft = 2;
    private int alipayRetryLeft = 2;

    /**
     * This client watches the cashier page's navigations and resource loads and routes the
     * pseudo-URLs to the matching payment path. mFirstloadUrl holds, for appId 11 or 28 only, the
     * first overridden URL; a later navigation back to that same URL is treated as a back press.
     */
    private final class DemoWebViewClient extends WebViewClient {
        String mFirstloadUrl = null;

        /**
         * Resource loads are checked as well as navigations, so a bilipaymentresult request made
         * as a subresource also ends the payment. Any throwable here is swallowed, including a
         * null path from Uri.parse. For that URL the method returns without calling super.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            try {
                if (!loadFailed) {
                    view.setVisibility(View.VISIBLE);
                    webErrorLayout.setVisibility(View.GONE);
                }
                // The page reports its final state by requesting this pseudo-host. A path
                // containing success calls onSuccess. A path containing failure calls onFailure
                // with code 5100 and the error_msg query parameter. A path with neither is
                // dropped.
                if (url.startsWith("http://bilipaymentresult")) {
                    Uri d = Uri.parse(url);
                    if (d.getPath().contains("success")) {
                        onSuccess("bilipayment");
                    }
                    if (d.getPath().contains("failure")) {
                        onFailure(d.getQueryParameter("error_msg"), 5100,
                                "bilipayment", "-9999", "");
                    }
                    return;
                }
            } catch (Throwable e) {
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The loading overlay is tied to the page lifecycle: onPageStarted shows it and
            // onPageFinished hides it.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Reports the failed load and hides the page behind the error layout. It then shows a
         * dialog that cannot be dismissed by touch or back: Retry reloads the page, and Close ends
         * the payment with code 1000.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Both reporting calls are wrapped so that an exception in either one cannot stop the
            // error UI below from appearing.
            try {
                new CollectApi(context, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.appId, "", "1",
                        com.obratix.android.model.SdkConfig.sdkVersion, com.obratix.android.model.SdkConfig.channel, "3").
                        reportWebLoad("6", failingUrl, errorCode, description);
                Map<String, String> report = new HashMap<String, String>();
                report.put("code", errorCode + "");
                report.put("web_type", "6");
                report.put("message", "onReceivedSslError");
                report.put("web_loadurl", view.getUrl());
                report.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish",
                        "", "1", report);
            } catch (Throwable e) {
            }
            webView.setVisibility(View.GONE);
            webErrorLayout.setVisibility(View.VISIBLE);
            // Set after the views are swapped so that onLoadResource, which may still fire for
            // this page, does not bring the failed page back in front.
            loadFailed = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // The icon comes from a config flag; the title and message are string resources.
            builder.setIcon(com.obratix.android.model.SdkConfig.usePrimaryErrorIcon ? ResourceIds.DrawableIds.errorIconPrimary
                    : ResourceIds.DrawableIds.errorIconSecondary);
            builder.setTitle(ResourceIds.Strings.networkErrorTitle);
            builder.setMessage(ResourceIds.Strings.networkErrorMessage);
            builder.setPositiveButton(ResourceIds.Strings.retry, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The page reloads before loadFailed is cleared. This runs on the main thread,
                    // so onLoadResource callbacks for the reload run only after the flag is false
                    // and can show the page again.
                    webView.reload();
                    loadFailed = false;
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    onFailure("网络较差用户关闭", 1000,
                            "", "-9999", "");
                }
            });
            builder.setNegativeButton(ResourceIds.Strings.close, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onFailure("网络较差用户关闭", 1000,
                            "", "-9999", "");
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            try {
                new CollectApi(context, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.appId, "", "1",
                        com.obratix.android.model.SdkConfig.sdkVersion, com.obratix.android.model.SdkConfig.channel, "3").
                        reportWebLoad("6", view.getUrl(), error.getPrimaryError(), "onReceivedSslError");
                Map<String, String> report = new HashMap<String, String>();
                report.put("code", error.getPrimaryError() + "");
                report.put("web_type", webType + "");
                report.put("message", "onReceivedSslError");
                report.put("web_loadurl", view.getUrl());
                report.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish",
                        "", "1", report);
            } catch (Throwable e) {
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            wechatPayStarted = false;
            wechatResultReceived = false;
            // For these two app ids, the first overridden URL is remembered. Navigating to it
            // again, compared without case, is handled as a back press instead of a load.
            if (com.obratix.android.model.SdkConfig.appId.equalsIgnoreCase("11")||com.obratix.android.model.SdkConfig.appId.equalsIgnoreCase("28")) {
                if (mFirstloadUrl == null) {
                    mFirstloadUrl = url;
                } else {
                    if(mFirstloadUrl.equalsIgnoreCase(url)){
                        onBackPressed();
                        return true;
                    }
                }
            }

            PaymentActivity.this.webView.setVisibility(View.VISIBLE);
            PaymentActivity.this.webErrorLayout.setVisibility(View.GONE);
            // Same result protocol as in onLoadResource, but with failure code 5200. A URL under
            // this host with neither keyword is loaded into the view as a normal page, unless the
            // activity is already torn down.
            if (url.startsWith("http://bilipaymentresult")) {
                isHeepayRequest = false;
                isPayAppOpened = false;
                isWechatH5Request = false;
                isPayAppOpenedAgain = false;
                Uri d = Uri.parse(url);
                boolean success;
                if (d.getPath().contains("success")) {
                    success = onSuccess("bilipayment");
                } else if (d.getPath().contains("failure")) {
                    success = onFailure(d.getQueryParameter("error_msg"), 5200,
                            "bilipayment", "-9999", "");
                } else {
                    if (!isDestroyed) {
                        view.loadUrl(url);
                    }
                    success = true;
                }
                return success;
            } else if (url.startsWith("http://quickpay_wechat/")) {
                isHeepayRequest = false;
                isPayAppOpened = false;
                isWechatH5Request = false;
                isPayAppOpenedAgain = false;
                reportOnDestroy = false;
                wechatPayStarted = true;
                url = url.replace("http://quickpay_wechat/", "");
                String[] params = url.split("&");
                if (params.length == 0) {
                    return onFailure("", 5301,
                            "quickpay_wechat", "-9999", "");
                }
                WxPayParams wxParams = new WxPayParams();
                // Each pair is matched by whether it contains a key name, tried in the order
                // shown. The key name and every '=' are then stripped from the pair. For example,
                // timestamp=123 becomes 123.
                for (String param : params) {
                    if (param.contains("appid"))
                        wxParams.setAppId(param.replace("appid", "").replace("=", ""));
                    else if (param.contains("noncestr"))
                        wxParams.setNonceStr(param.replace("noncestr", "").replace("=", ""));
                    else if (param.contains("partnerid"))
                        wxParams.setPartnerId(param.replace("partnerid", "").replace("=", ""));
                    else if (param.contains("prepayid"))
                        wxParams.setPrepayId(param.replace("prepayid", "").replace("=", ""));
                    else if (param.contains("sign"))
                        wxParams.setSign(param.replace("sign", "").replace("=", ""));
                    else if (param.contains("timestamp"))
                        wxParams.setTimeStamp(param.replace("timestamp", "").replace("=", ""));
                }
                // Any missing field ends the payment with code 5401 before the WeChat app is
                // involved. payWechat supplies its own packageValue for the request itself.
                if (TextUtils.isEmpty(wxParams.getAppId()) ||
                        TextUtils.isEmpty(wxParams.getPackageValue()) ||
                        TextUtils.isEmpty(wxParams.getNonceStr()) ||
                        TextUtils.isEmpty(wxParams.getPartnerId()) ||
                        TextUtils.isEmpty(wxParams.getTimeStamp()) ||
                        TextUtils.isEmpty(wxParams.getPrepayId()) ||
                        TextUtils.isEmpty(wxParams.getSign())) {
                    return onFailure("", 5401,
                            "quickpay_wechat", "-9999", "");
                }
                // The outcome arrives later as a broadcast to ReceiveBroadCast. payWechat itself
                // returns true.
                return payWechat(wxParams);
            } else if (url.startsWith("http://quickpay_paypal/")) {
                isHeepayRequest = false;
                isPayAppOpened = false;
                isWechatH5Request = false;
                isPayAppOpenedAgain = false;
                reportOnDestroy = false;
                // The '&'-split pairs go to PayHelper.startPaypal unparsed. The page's later
                // result comes back through the android bridge's finishWithResult.
                url = url.replace("http://quickpay_paypal/", "");
                String[] params = url.split("&");
                if (params.length == 0) {
                    return onFailure("", 6006,
                            "quick_paypal", "-9999", "");
                }
                return payPaypal(params);
            } else if (url.startsWith("http://quickpay_alipay/?")) {
                isHeepayRequest = false;
                isPayAppOpened = false;
                isWechatH5Request = false;
                isPayAppOpenedAgain = false;
                reportOnDestroy = false;
                // After the prefix comes a Base64-encoded Alipay order string.
                url = url.replace("http://quickpay_alipay/?", "");
                // On API levels above 18, a single trailing '/' is dropped before decoding. For
                // example, xyz/ has length 4 and lastIndexOf('/')+1 is also 4, so it becomes xyz.
                if (Build.VERSION.SDK_INT > 18) {
                    int mark = url.length();
                    if (mark == (url.lastIndexOf('/') + 1)) {
                        --mark;
                        url = url.substring(0, mark);
                    }
                }
                byte[] arrayB = Base64.decode(url, Base64.DEFAULT);
                String alipayUrl = "";
                try {
                    alipayUrl = new String(arrayB, "UTF-8");
                } catch (Exception e) {
                }
                // An empty decoding, or a failed UTF-8 conversion, ends the payment with code
                // 5501. Otherwise the decoded string goes to the PayTask thread in onAlipay.
                if (TextUtils.isEmpty(alipayUrl)) {
                    return onFailure("", 5501,
                            "quickpay_alipay", "-9999", "");
                }
                return onAlipay(alipayUrl);
            } else if (url.startsWith("http://quickpay_heepay/")) {
                // This is the only branch that sets isHeepayRequest. It also leaves
                // reportOnDestroy as it was, because the payment page loads in this same WebView.
                isHeepayRequest = true;
                isPayAppOpened = false;
                isWechatH5Request = false;
                isPayAppOpenedAgain = false;
                url = url.replace("http://quickpay_heepay/", "");
                String[] params = url.split("&");
                if (params.length == 0) {
                    return onFailure("", 7101,
                            "quickpay_heepay", "-9999", "");
                }
                heepayInfo = new HeepayInfo();
                // The pairs are parsed the same way as in the WeChat branch, by contains() in the
                // order shown. agent_id is tested before agent_bill_id; the longer key does not
                // contain the shorter, so the two do not collide.
                for (String param : params) {
                    if (param.contains("version"))
                        heepayInfo.setVersion(param.replace("version", "").replace("=", ""));
                    else if (param.contains("agent_id"))
                        heepayInfo.setAgentId(param.replace("agent_id", "").replace("=", ""));
                    else if (param.contains("agent_bill_id"))
                        heepayInfo.setAgentBillId(param.replace("agent_bill_id", "").replace("=", ""));
                    else if (param.contains("agent_bill_time"))
                        heepayInfo.setAgentBillTime(param.replace("agent_bill_time", "").replace("=", ""));
                }
                if (TextUtils.isEmpty(heepayInfo.getVersion()) ||
                        TextUtils.isEmpty(heepayInfo.getAgentBillId()) ||
                        TextUtils.isEmpty(heepayInfo.getAgentBillTime()) ||
                        TextUtils.isEmpty(heepayInfo.getAgentId())) {
                    return onFailure("",
                            7201,
                            "quickpay_heepay", "-9999", "");
                }
                // Only after all four fields are present is the original parameter string passed
                // unchanged as the query of the payment page, loaded in this WebView. A weixin:
                // link from that page is handled further down.
                view.loadUrl("https://pay.heepay.com/Payment/Index.aspx?" + url);
                return true;
            } else if (url.startsWith("http://quickpay_wechath5/") || url.startsWith("http://quickpay_wechatH5/")) {
                isHeepayRequest = false;
                isPayAppOpened = false;
                // This marks the WeChat H5 flow so that its first weixin: link is launched
                // externally and onBackPressed asks before leaving. Both spellings of the prefix
                // are accepted.
                isWechatH5Request = true;
                isPayAppOpenedAgain = false;
                reportOnDestroy = false;
                if (url.startsWith("http://quickpay_wechatH5/")) {
                    url = url.replace("http://quickpay_wechatH5/", "");
                } else {
                    url = url.replace("http://quickpay_wechath5/", "");
                }
                if (!url.contains("")) {
                    return onFailure("",
                            7301,
                            "quickpay_wechath5", "-9999", "");
                }

                try {
                    // The regex removes the appid, device_info and mch_id pairs, each together
                    // with its trailing '&'. For example, appid=a&mch_id=b&x=1 becomes x=1; a pair
                    // at the very end has no '&' and is kept. The remainder is then URL-decoded
                    // into the target address.
                    Pattern p = Pattern.compile("appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&");
                    Matcher m = p.matcher(url);
                    url = m.replaceAll("");
                    url = url.replace("", "");
                    url = URLDecoder.decode(url, "UTF-8");

                    String androidRelease = Build.VERSION.RELEASE;
                    // On Android releases whose version string starts with 4.4, the redirect runs
                    // as a script inside a page loaded under that base URL. Other releases load
                    // the target directly, with a Referer header set to the same value.
                    if (!TextUtils.isEmpty(androidRelease) && androidRelease.startsWith("4.4")) {
                        view.loadDataWithBaseURL("http://wechat-h5.example",
                                "<script>window.location.href=\"" + url + "\";</script>",
                                "text/html", "utf-8", null);
                    } else {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "http://wechat-h5.example");
                        view.loadUrl(url, extraHeaders);
                    }
                } catch (Exception e1) {
                    LogUtils.printExceptionStackTrace(e1);
                    onFailure("",
                            7401,
                            "quickpay_wechath5", "-9999", "");
                }
                return true;
            } else if (url.startsWith("weixin:")) {
                try {
                    // Only the first weixin: link of a heepay flow and the first of a WeChat H5
                    // flow start an external activity. Every other weixin: link is consumed
                    // without action. Setting the opened flag is what makes onResume poll the
                    // order on return.
                    if (isHeepayRequest && !isPayAppOpened) {
                        isPayAppOpened = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (isWechatH5Request && !isPayAppOpenedAgain) {
                        isPayAppOpenedAgain = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (ActivityNotFoundException anfe) {
                    ToastUtils.show(PaymentActivity.this, "");
                    onWeiPayFailure("",
                            7003,
                            "-9999", "");
                }
                return true;
            } else
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * This receives the native WeChat pay result as extras. Any broadcast with extras marks the
     * result as received, which stops onRestart from reloading the page.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                wechatResultReceived = true;
                // If the result extra is missing, the null Integer fails when unboxed into the
                // int; the catch absorbs this, so code stays -10 and takes the default branch. A
                // failure there also leaves errMsg empty.
                int code = -10;
                String errMsg = "";
                try {
                    code = (Integer) bundle.get("wei_pay_result");
                    errMsg = (String) bundle.get("wei_pay_result_message");
                } catch (Throwable e) {
                }
                // Code 0 starts a server poll through retryQuery. Codes -1 and -3 are reported,
                // and then the server is queried under the WeChat label, so a paystate of 1 still
                // turns them into success. Code -2 and any other value fail with 1001, which
                // onWeiPayFailure does not retry.
                switch (code) {
                    case 0:
                        LoadingDialog.showProgress(PaymentActivity.this, null, "数据发送中，请稍候...", true, false);
                        retryQuery();
                        break;
                    case -1:
                        if (payReporter != null) {
                            payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                                    bsTradeNo, outTradeNo, subject, 1001, orderSign, "", "",
                                    errMsg, code + "", productId);
                            Map<String, String> report = new HashMap<String, String>();
                            report.put("result", "1");
                            report.put("code", "1001");
                            report.put("message", "");
                            report.put("total_fee", totalFee);
                            report.put("username", username);
                            report.put("out_trade_no", outTradeNo);
                            report.put("subject", subject);
                            report.put("recharge_order_no", bsTradeNo);
                            report.put("subject", subject);
                            report.put("product_id", productId);
                            report.put("role", role);
                            report.put("game_money", gameMoney);
                            report.put("originMessage", errMsg);
                            report.put("code", "9999");
                            report.put("originCode", code + "");
                            report.put("order_sign", orderSign);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", report);
                        }
                        webType = 1;
                        queryUidAndRetry(webType);
                        break;
                    case -2:
                        onWeiPayFailure("", 1001, code + "", errMsg);
                        break;
                    case -3:
                        if (payReporter != null) {
                            payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                                    bsTradeNo, outTradeNo, subject, 1001, orderSign, "", "",
                                    errMsg, code + "", productId);
                            Map<String, String> report = new HashMap<String, String>();
                            report.put("result", "1");
                            report.put("code", "1001");
                            report.put("message", "");
                            report.put("total_fee", totalFee);
                            report.put("username", username);
                            report.put("recharge_order_no", bsTradeNo);
                            report.put("role", role);
                            report.put("game_money", gameMoney);
                            report.put("out_trade_no", outTradeNo);
                            report.put("payMethod", "");
                            report.put("originMessage", errMsg);
                            report.put("originCode", code + "");
                            report.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", report);
                        }
                        webType = 1;
                        queryUidAndRetry(webType);
                        break;
                    default:
                        onWeiPayFailure("",
                                1001,
                                code + "", errMsg);
                        break;
                }
            }
        }
    }

    /**
     * This re-checks an order's state on the server after a client-side pay result that was not a
     * success. The uid sent is payRequest.uid unless the stored user has a non-zero uid_long. That
     * user is the tourist user when a tourist is logged in, and the normal user otherwise. A
     * paystate of 1 gives onSuccess. Anything else gives 7004, which onFailure retries while
     * alipayRetryLeft lasts, or 7002 with the server's error. The parameter shadows the webType
     * field.
     */
    private void queryUidAndRetry(final int webType) {
        uidString = payRequest.uid + "";
        if (SdkBootstrap.utils.checkIsTouristLogined(context)) {
            TouristUserParceable user = new TouristUserStore(context).getUser();
            if (user != null) {
                if (user.uid_long != 0)
                    uidString = user.uid_long + "";
            }
        } else {
            UserParcelable user = new UserStore(context).getUser();
            if (user != null) {
                if (user.uid_long != 0)
                    uidString = user.uid_long + "";
            }
        }
        BaseTask.executeTask(new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... arg) {
                String result = null;
                try {
                    boolean normalUser = SdkBootstrap.utils.checkIsLogined(context);
                    boolean isTouristUser = SdkBootstrap.utils.checkIsTouristLogined(context);
                    // A normal login takes priority over a tourist login. When neither check
                    // holds, result stays null. An exception becomes an empty string, which then
                    // fails JSON parsing and maps to 7003.
                    if (normalUser) {
                        UserParcelable u = new UserStore(context).getUser();
                        result = SdkBootstrap.sdkHelper.queryOrder(PaymentActivity.this, u.access_token, uidString,
                                outTradeNo, bsTradeNo);
                    } else if (isTouristUser) {
                        TouristUserParceable u = new TouristUserStore(context).getUser();
                        result = SdkBootstrap.sdkHelper.queryOrder(PaymentActivity.this, u.access_token, uidString,
                                outTradeNo, bsTradeNo);
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                    result = "";
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                LoadingDialog.dismissProgress();
                // A null result means no login was found at query time. This is recorded as error
                // 3002 and the activity finishes without a report.
                if (result == null) {
                    ActivityHelper.pidResultMap.put(callingPid, "{result:-1,error_code:3002,error_msg:" +
                            ErrorMessages.getMessage(3002) + "}");
                    finishPayment();
                    return;
                }
                // The label depends only on the webType argument: 0 gives the Alipay label, and
                // any other value gives the WeChat label.
                String payMethod = webType == 0 ? "quickpay_alipay" : "quickpay_wechat";
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject data = jsonobject.optJSONObject("data");
                    if (jsonobject.optInt("result") == 1 && data != null) {
                        if ("1".equals(data.optString("paystate"))) {
                            onSuccess(payMethod);
                        } else {
                            onFailure("", 7004, payMethod, "-9999", data.optString("paystate"));
                        }
                    } else {
                        onFailure(jsonobject.optString("error_msg"), 7002, payMethod, "-9999",
                                jsonobject.optString("error_code"));
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                    onFailure("", 7003, payMethod, "-9999", "");
                }
            }
        }, new String[]{""});
    }

    /**
     * capthcModel is null for the first submit from checkLoginThenPay, and non-null for the
     * resubmit after the captcha screen returns through onActivityResult. The submit runs in the
     * background. On success, onPostExecute builds the cashier URL and loads it. On an
     * ObraTixExceptionCode, the error is reported and a UI action is posted to resultHandler based
     * on the code.
     */
    private void submitCaptchaOrder(final CaptchModel capthcModel) {
        if (!TextUtils.isEmpty(orderId)) {
            onFailure("用户取消交易",
                    6001,
                    "", "-9999", "activity_reopen");
        } else {
            // The guard is claimed before the task starts, so a second call in this process fails
            // at once with 6001 rather than submitting a duplicate order.
            orderId = outTradeNo;
            BaseTask.executeTask(new AsyncTask<String, String, String[]>() {
                // These fields are written in doInBackground and read by the runnables it posts.
                // isTouristUser records which login kind was used for the submit.
                int errCode = 0;
                String resultJson = "";
                boolean isTouristUser;

                @Override
                protected String[] doInBackground(String... args) {
                    try {
                        boolean normalUser = SdkBootstrap.utils.checkIsLogined(context);
                        isTouristUser = SdkBootstrap.utils.checkIsTouristLogined(context);
                        // The request uid is always sent. The second uid becomes the stored
                        // uid_long when that is non-zero, and is otherwise the request uid as
                        // well.
                        if (normalUser) {
                            String tempUid = payRequest.uid + "";
                            UserParcelable u = new UserStore(context).getUser();
                            if (u != null) {
                                if (u.uid_long != 0)
                                    tempUid = u.uid_long + "";
                            }
                            return SdkBootstrap.sdkHelper.submitOrder(PaymentActivity.this, u.access_token,
                                    payRequest.uid + "",
                                    tempUid, username,
                                    role, outTradeNo, totalFee, gameMoney, subject,
                                    payRequest.item_desc, payRequest.extension_info, notifyUrl,
                                    orderSign, capthcModel, productId);
                        } else if (isTouristUser) {
                            String tempUid = payRequest.uid + "";
                            TouristUserParceable u = new TouristUserStore(context).getUser();
                            if (u != null) {
                                if (u.uid_long != 0)
                                    tempUid = u.uid_long + "";
                            }
                            return SdkBootstrap.sdkHelper.submitOrder(PaymentActivity.this, u.access_token,
                                    payRequest.uid + "",
                                    tempUid, username,
                                    role, outTradeNo, totalFee, gameMoney, subject,
                                    payRequest.item_desc, payRequest.extension_info, notifyUrl,
                                    orderSign, capthcModel, productId);
                        }
                    } catch (final ObraTixExceptionCode e) {
                        try{
                            payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                                    bsTradeNo, outTradeNo, subject, e.mCode,
                                    orderSign, e.getErrorMessage(), "",
                                    "server_request_failed", "", productId);
                            Map<String, String> report = new HashMap<String, String>();
                            report.put("result", "1");
                            report.put("code", e.mCode + "");
                            report.put("message", e.getErrorMessage());
                            report.put("total_fee", totalFee);
                            report.put("username", username);
                            report.put("recharge_order_no", bsTradeNo);
                            report.put("role", role);
                            report.put("game_money", gameMoney);
                            report.put("out_trade_no", outTradeNo);
                            report.put("payMethod", "");
                            report.put("originMessage", "server_request_failed");
                            report.put("originCode", "");
                            report.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "",
                                    "1", report);
                        }catch(Throwable e2){

                        }
                        LogUtils.printExceptionStackTrace(e);
                        errCode = e.mCode;
                        resultJson = "{result:-1,error_code:" + e.mCode + ",error_msg:" +
                                e.getMessage() + "}";
                        // The error code chooses the follow-up. -15 closes the tourist payment.
                        // 200000 and 200001 start the captcha without or with text input. -410
                        // restarts in PrePayActivity with the message. 200003 hands off to the
                        // restricted-payment path. Any other code records a failure and finishes.
                        // Each action is posted to resultHandler because it touches UI, and
                        // doInBackground runs off the main thread.
                        if (e.mCode == -15) {
                            resultHandler.post(new Runnable() {
                                public void run() {
                                    if (!isTouristUser) {
                                        new CollectApi(context).reportCheck("1",
                                                "1", "0", "doPaySubmit", "resTourist");
                                        Map<String, String> report = new HashMap<String, String>();
                                        report.put("result", "1");
                                        report.put("local_check", "1");
                                        report.put("server_check", "0");
                                        report.put("method", "doPaySubmit");
                                        report.put("content", "resTourist");
                                        BaseSDKConnectManager.getInstance().reportCustomEvent(
                                                true, "PaymentActivity", "check", "", "1", report);
                                    }
                                    PayHelper.onTouristPayClosed(PaymentActivity.this, extras);
                                    // Cleared before finish so that onDestroy does not add a 6001
                                    // cancel on top of the outcome PayHelper produced.
                                    reportOnDestroy = false;
                                    finish();
                                }
                            });
                        } else if (e.mCode == 200000) {
                            resultHandler.post(new Runnable() {
                                public void run() {
                                    startCaptchaCheck(false);
                                }
                            });
                        } else if (e.mCode == 200001) {
                            resultHandler.post(new Runnable() {
                                public void run() {
                                    startCaptchaCheck(true);
                                }
                            });
                        } else if (e.mCode == -410) {
                            resultHandler.post(new Runnable() {
                                public void run() {
                                    extras.putString("message", e.getMessage());
                                    extras.putString("intent", "PaymentActivity");
                                    ActivityHelper.startActivityWithPid(context, PrePayActivity.class,
                                            callingPid, extras);
                                    reportOnDestroy = false;
                                    finish();
                                }
                            });
                        } else if (e.mCode == 200003) {
                            resultHandler.post(new Runnable() {
                                public void run() {
                                    if (!isTouristUser) {
                                        new CollectApi(context).reportCheck("1",
                                                "1", "0", "doPaySubmit", "resTourist");
                                        Map<String, String> report = new HashMap<String, String>();
                                        report.put("result", "1");
                                        report.put("local_check", "1");
                                        report.put("server_check", "0");
                                        report.put("method", "doPaySubmit");
                                        report.put("content", "resTourist");
                                        BaseSDKConnectManager.getInstance().reportCustomEvent(
                                                true, "PaymentActivity", "check", "", "1", report);
                                    }
                                    PayHelper.onPayRestricted(PaymentActivity.this, extras);
                                    reportOnDestroy = false;
                                    finish();
                                }
                            });
                        } else {
                            resultHandler.post(new Runnable() {
                                public void run() {
                                    if (isTouristUser) {
                                        new CollectApi(context).reportCheck("1",
                                                "0", "1", "doPaySubmit", "resTourist");
                                        Map<String, String> report = new HashMap<String, String>();
                                        report.put("result", "1");
                                        report.put("local_check", "0");
                                        report.put("server_check", "0");
                                        report.put("method", "doPaySubmit");
                                        report.put("content", "resTourist");
                                        BaseSDKConnectManager.getInstance().reportCustomEvent(
                                                true, "PaymentActivity", "check", "", "1", report);
                                    }
                                    // Only code -5 passes the server's own message through to the
                                    // caller. Every other code is recorded as 2001 with its stock
                                    // message, while the toast still shows the server message and
                                    // the original code, for example "...(-7)".
                                    String failJson = e.mCode == -5
                                            ? "{result:-1,error_code:" + e.mCode + ",error_msg:" +
                                            e.getErrorMessage() + "}"
                                            : "{result:-1,error_code:2001,error_msg:" +
                                            ErrorMessages.getMessage(2001) + "}";
                                    ActivityHelper.pidResultMap.put(callingPid, failJson);
                                    finishPayment();
                                    ToastUtils.show(context, e.getErrorMessage() + "(" + errCode + ")");
                                }
                            });
                        }
                    }
                    // On the error path, returning null leaves onPostExecute to dismiss the
                    // dialogs. The follow-up action already posted above then takes over.
                    return null;
                }

                @Override
                protected void onPostExecute(String[] result) {
                    // No usable submit result means no page is loaded. The outcome is left to the
                    // runnable posted from doInBackground.
                    if (result == null || result.length < 2) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } else {
                        maskLayout.setVisibility(View.VISIBLE);
                        // The submit result is positional: 0 is the cashier URL, 1 the recharge
                        // order number, 2 the WeChat app id, and 3 the pay type. A missing pay
                        // type is tolerated by the try block around it.
                        String headUrl = result[0];
                        String rechargeOrderNo = result[1];
                        tradeNo = result[1];
                        com.obratix.android.model.SdkConfig.wechatAppId = result[2];
                        try {
                            payType = result[3];
                            if (payReporter != null)
                                payReporter.setRequestId(payType);
                        } catch (Throwable r) {
                        }

                        // The host of the cashier URL is kept for the PayHelper order query and
                        // activity-result calls.
                        payUrl = UrlUtils.parseHost(headUrl);
                        boolean isWxSurpport = false;
                        // WeChat support is probed only when the server supplied an app id. The
                        // probe also rebuilds wxApi for that id.
                        if (!TextUtils.isEmpty(com.obratix.android.model.SdkConfig.wechatAppId)) {
                            isWxSurpport = isWxAvailable();
                        }
                        // The extra parameters are joined with '&', so the cashier URL is expected
                        // to carry a query already. For example, it becomes
                        // <headUrl>&supportSdk=alipay&version=<sdk>&isSupportWechat=true&accessKey=<token>.
                        final String fHeadUrl = headUrl + "&supportSdk=alipay&version=" +
                                ObraTix.getInstance().sdkVersion() + "&isSupportWechat=" + isWxSurpport;
                        boolean normalUser = SdkBootstrap.utils.checkIsLogined(context);
                        boolean isTouristUser = SdkBootstrap.utils.checkIsTouristLogined(context);
                        UserParcelable u = new UserStore(context).getUser();
                        TouristUserParceable u1 = new TouristUserStore(context).getUser();

                        // The access key comes from the normal user when one is logged in,
                        // otherwise from the tourist user. It is omitted when neither check holds.
                        final String fFinalUrl = normalUser ? fHeadUrl + "&accessKey="
                                + u.access_token : (isTouristUser ? fHeadUrl + "&accessKey="
                                + u1.access_token : fHeadUrl);
                        bsTradeNo = rechargeOrderNo;
                        if (!isDestroyed)
                            webView.loadUrl(fFinalUrl);
                    }
                    LoadingDialog.dismissProgress();
                }
            }, new String[]{""});
        }
    }

    /**
     * WeChat native pay: stores the app id in the global config, ensures a registered API handle
     * exists, and sends the pay request. If the app is missing or too old, only a toast is shown
     * and the page stays open with no result recorded. Returns true whatever happens, so the
     * pseudo-URL is never loaded. The real outcome arrives as a broadcast to ReceiveBroadCast.
     */
    private boolean payWechat(WxPayParams wxParams) {
        try {
            com.obratix.android.model.SdkConfig.wechatAppId = wxParams.getAppId();
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, wxParams.getAppId());
                wxApi.registerApp(wxParams.getAppId());
            }
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "未安装微信无法进行微信支付", Toast.LENGTH_SHORT).show();
            } else if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(this, "您的微信版本不支持微信支付", Toast.LENGTH_SHORT).show();
            } else {
                PayReq req = new PayReq();
                req.appId = wxParams.getAppId();
                req.partnerId = wxParams.getPartnerId();
                req.prepayId = wxParams.getPrepayId();
                req.nonceStr = wxParams.getNonceStr();
                req.timeStamp = wxParams.getTimeStamp();
                // The package value is fixed here rather than taken from the parsed URL
                // parameters.
                req.packageValue = "Sign=WXPay";
                req.sign = wxParams.getSign();
                boolean result = wxApi.sendReq(req);
                try {
                    // A report with code 8000 records whether sendReq accepted the request.
                    // Failures in reporting are ignored so they cannot affect the pay flow.
                    payReporter.reportPayWithOrigin(0, totalFee, username, role, gameMoney,
                            bsTradeNo, outTradeNo, subject,
                            8000,
                            orderSign,
                            "wechat_pay_state", "native_wechat", "result=" + result, "-9999",
                            productId);
                } catch (Throwable e2) {
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return true;
    }

    private boolean payPaypal(String[] params) {
        return PayHelper.startPaypal(params, this);
    }

    /**
     * Used by the quickpay_alipay URL branch and by the bridge's startPaySdk. PayTask.payV2 blocks
     * until the Alipay flow returns, so it runs on its own thread, and its result map is posted to
     * resultHandler as message 1. The thread is kept in alipayThread so that onDestroy can
     * interrupt it. Returns true at once.
     */
    public boolean onAlipay(final String alipayUrl) {
        alipayThread = new Thread() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> result = alipay.payV2(alipayUrl, true);
                    // A null result is replaced with an empty map so the handler always receives a
                    // map to build a Result from.
                    if (result == null)
                        result = new HashMap<String, String>();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                } catch (Throwable e) {
                    // A throw from the SDK ends the payment directly with code 10009 and the
                    // exception message as the origin message.
                    onFailure("",
                            10009,
                            "quickpay_alipay", "-9999", e.getMessage());
                }
            }
        };
        alipayThread.start();
        return true;
    }

    /**
     * Bound to the main looper, so background tasks and the Alipay thread use it to run code on
     * the UI thread; the delayed order re-queries are also scheduled on it. Message 1 carries the
     * Alipay result map.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Result payResult = new Result((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // Status 9000 ends in success. Any other status is reported with code 5701 and
                    // then checked on the server under webType 0, so the server's paystate makes
                    // the final decision.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        onSuccess("quickpay_alipay");
                    } else {
                        if (payReporter != null) {
                            payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney, bsTradeNo,
                                    outTradeNo, subject, 5701, orderSign,
                                    "", "quickpay_alipay", "", resultInfo, productId);
                            Map<String, String> report = new HashMap<String, String>();
                            report.put("result", "1");
                            report.put("code", "5701");
                            report.put("message", "");
                            report.put("total_fee", totalFee);
                            report.put("username", username);
                            report.put("recharge_order_no", bsTradeNo);
                            report.put("role", role);
                            report.put("game_money", gameMoney);
                            report.put("out_trade_no", outTradeNo);
                            report.put("payMethod", "quickpay_alipay");
                            report.put("originMessage", "");
                            report.put("originCode", resultInfo + "");
                            report.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", report);
                        }
                        webType = 0;
                        queryUidAndRetry(webType);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * This is shared by queryUidAndRetry and retryQuery. It is set on the main thread just before
     * each task starts and read inside that task's background step.
     */
    private String uidString;

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ObraTix.getInstance() == null) {
            finish();
        } else {
            setContentView(ResourceIds.Layout2.paymentActivity);
            isPayCaptcha = false;
            context = this;
            extras = getIntent().getExtras();
            callingPid = extras.getInt("CallingPid");

            // These statics belong to com.obratix.android.model.SdkConfig, which is not the
            // imported SdkConfig that supplies the delay values. Other code reading them sees this
            // payment's config.
            try {
                com.obratix.android.model.SdkConfig.appId = extras.getString("appId");
                com.obratix.android.model.SdkConfig.channel = extras.getString("channel");
                com.obratix.android.model.SdkConfig.serverId = extras.getString("serverId");
                com.obratix.android.model.SdkConfig.merchantId = extras.getString("merchantId");
                com.obratix.android.model.SdkConfig.key = extras.getString("key");
                com.obratix.android.model.SdkConfig.appKey = extras.getString("appKey");
                // Any result left under this pid from an earlier payment is removed, so the waiter
                // cannot read a stale result.
                ActivityHelper.pidResultMap.remove(callingPid);
                payRequest = (PayRequest) extras.getParcelable("request");
                outTradeNo = payRequest.out_trade_no;
                String serverId = extras.getString("serverId");
                String merchantId = extras.getString("merchantId");
                String appId = extras.getString("appId");
                String uid = payRequest.uid + "";
                String sdkVersion = payRequest.version;
                String channel = extras.getString("channel");
                totalFee = String.valueOf(payRequest.money);
                username = payRequest.username;
                role = payRequest.role;
                gameMoney = String.valueOf(payRequest.game_money);
                subject = payRequest.item_name;
                orderSign = payRequest.order_sign;
                notifyUrl = payRequest.notify_url;
                productId = payRequest.product_id;
                payReporter = new CollectApi(context, serverId, merchantId, appId, uid, "1", sdkVersion, channel, "3");
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }

            ActivityHelper.pidResultMap.remove(callingPid);
            maskLayout = (LinearLayout) findViewById(ResourceIds.Id.maskLayout);
            webView = (WebView) findViewById(ResourceIds.Id.payWebView);
            closeButton = (ImageButton) findViewById(ResourceIds.Id.closeButton);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showQuitConfirmDialog();
                }
            });
            titleView = (TextView) findViewById(ResourceIds.Id.titleText);
            titleView.setText("");
            loadingLayout = (LinearLayout) findViewById(ResourceIds.Id.loadingLayout);
            errorLayout = (LinearLayout) findViewById(ResourceIds.Id.errorLayout);
            webErrorLayout = (LinearLayout) findViewById(ResourceIds.Id.webErrorLayout);
            reloadButton = (Button) findViewById(ResourceIds.Id.reloadButton);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    webView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    webErrorLayout.setVisibility(View.GONE);
                    webView.reload();
                }
            });
            // JavaScript alert and confirm calls become native dialogs that cannot be dismissed by
            // touch or back. Each button settles the JsResult. While the activity is finishing, no
            // dialog is shown, but the method still returns true, so the WebView does not show its
            // own.
            webView.setWebChromeClient(new WebChromeClient() {

                /**
                 * js alert dialog
                 */
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    if (context != null && !((PaymentActivity) context).isFinishing()) {
                        AlertDialog.Builder b = new AlertDialog.Builder(context)
                                .setTitle("").setMessage(message)
                                .setPositiveButton("",
                                        new AlertDialog.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int d) {
                                                result.confirm();
                                            }
                                        });
                        b.setCancelable(false);
                        AlertDialog dialog = b.create();
                        b.show();
                    }
                    return true;
                }

                /**
                 * js confirm dialog
                 */
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    if (context != null && !((PaymentActivity) context).isFinishing()) {
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle("");
                        b.setMessage(message);
                        b.setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                });
                        b.setNeutralButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                });
                        b.setCancelable(false);
                        AlertDialog dialog = b.create();
                        b.show();
                    }
                    return true;
                }
            });
            receiver = new ReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("");
            registerReceiver(receiver, filter);

            isPayAppOpened = false;
            isPayAppOpenedAgain = false;

            // The uid of the current login comes from the tourist store when a tourist is logged
            // in, and from the user store otherwise. An empty value, meaning no user or a uid_long
            // of 0, skips the comparison.
            String unifyUid = "";
            if (SdkBootstrap.utils.checkIsTouristLogined(context)) {
                TouristUserParceable user = new TouristUserStore(context).getUser();
                if (user != null) {
                    if (user.uid_long != 0)
                        unifyUid = user.uid_long + "";
                }
            } else {
                UserParcelable user = new UserStore(context).getUser();
                if (user != null) {
                    if (user.uid_long != 0)
                        unifyUid = user.uid_long + "";
                }
            }
            if (!TextUtils.isEmpty(unifyUid)) {
                // Both sides are compared as decimal strings. For example, a stored uid 42 against
                // a request uid 43 ends the payment with 7005, which onFailure records with its
                // own code rather than 1000.
                if (!TextUtils.equals(unifyUid, payRequest.uid + "")) {
                    ToastUtils.show(this, "");
                    if (payReporter != null) {
                        payReporter.reportPay(1, totalFee, username, role, gameMoney, bsTradeNo,
                                outTradeNo, subject, 7005, String.valueOf(payRequest.uid), "uid_not_same");
                        Map<String, String> report = new HashMap<String, String>();
                        report.put("result", "1");
                        report.put("code", "7005");
                        report.put("message", "uid_not_same");
                        report.put("total_fee", totalFee);
                        report.put("username", username);
                        report.put("recharge_order_no", bsTradeNo);
                        report.put("role", role);
                        report.put("game_money", gameMoney);
                        report.put("out_trade_no", outTradeNo);
                        report.put("payMethod", "heepay");
                        report.put("originMessage", "");
                        report.put("originCode", "-9999");
                        report.put("subject", subject);
                        report.put("externalUid", String.valueOf(payRequest.uid));
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", report);
                    }
                    onFailure(ErrorMessages.getMessage(7005),
                            7005, "", "-9999",
                            "uid_not_same");
                } else {
                    checkLoginThenPay();
                }
            } else {
                checkLoginThenPay();
            }
        }
    }

    /**
     * Without a normal or tourist login, a mask and a modal prompt are shown, and OK records error
     * 3002 and finishes. Otherwise setupWebView must run before the submit, so the client and the
     * android bridge are in place when onPostExecute loads the cashier page.
     */
    private void checkLoginThenPay() {
        if (!SdkBootstrap.utils.checkIsLogined(context) && !SdkBootstrap.utils.checkIsTouristLogined(context)) {
            maskLayout.setVisibility(View.VISIBLE);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setIcon(ResourceIds.DrawableIds.promptIcon);
            builder.setTitle("");
            builder.setMessage("充值前请先登录");
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok,
                    new android.app.AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String resultJson = "{result:-1,error_code:3002,error_msg:" +
                                    ErrorMessages.getMessage(3002) + "}";
                            ActivityHelper.pidResultMap.put(callingPid, resultJson);
                            finishPayment();
                        }
                    });
            android.app.AlertDialog dialog = builder.show();
        } else {
            setupWebView();
            submitCaptchaOrder(null);
        }
    }

    /**
     * Rebuilds and registers wxApi for the app id in the global config. The result is true only
     * when the WeChat app is installed and supports the pay API. The cashier URL reports this as
     * isSupportWechat.
     */
    private boolean isWxAvailable() {
        wxApi = WXAPIFactory.createWXAPI(this, com.obratix.android.model.SdkConfig.wechatAppId);
        wxApi.registerApp(com.obratix.android.model.SdkConfig.wechatAppId);
        return wxApi.isWXAppInstalled()
                && wxApi.isWXAppSupportAPI();
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        configureWebSettings();
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void finishWithResult(final String data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // The raw payload is reported under code 6666 before it is parsed, so
                            // even unparseable payloads are recorded.
                            payReporter.reportPayWithOrigin(0, totalFee, username, role, gameMoney,
                                    bsTradeNo, outTradeNo, subject,
                                    6666,
                                    orderSign, "", "quick_paypal", data + "", "-9999",
                                    productId);
                        } catch (Throwable e) {
                        }
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject obj = new JSONObject(data);
                                String type = obj.optString("type");
                                String state = obj.optString("state");
                                JSONObject jsonData = obj.optJSONObject("data");
                                if (TextUtils.equals("1", type)) {
                                    if (TextUtils.equals("1", state)) {
                                        if (jsonData != null) {
                                            String out_trade_no = jsonData
                                                    .optString("orderId");
                                            String recharge_order_no = jsonData
                                                    .optString("rechargeOrderNo");
                                            jsonData.optString("status");
                                            PayHelper.queryPaypalOrder(payUrl, PaymentActivity.this, payType,
                                                    out_trade_no, recharge_order_no);
                                        } else {
                                            onFailure("", 6010,
                                                    "quick_paypal", "", "data_is_null");
                                        }
                                    } else {
                                        onFailure("", 6011,
                                                "quick_paypal", "",
                                                "state_is_not_1");
                                    }
                                } else {
                                    onFailure("", 6012,
                                            "quick_paypal", "",
                                            "type_is_not_1");
                                }
                            } catch (Throwable e) {
                                onFailure("", 6013,
                                        "quick_paypal", "",
                                        "" + e.getMessage());
                            }
                        } else {
                            onFailure("", 6014,
                                    "quick_paypal", "",
                                    "json_is_not_1");
                        }
                    }
                });
            }

            @JavascriptInterface
            public void startPaySdk(String vendor, String partnerId, String dataString) {
                // Only the vendor alipay is handled; the data string is passed straight to
                // onAlipay as the order string. Other vendors are ignored.
                if (vendor.equals("alipay")) {
                    onAlipay(dataString);
                }
            }
        }, "android");
        webView.setWebViewClient(new DemoWebViewClient());
    }

    /**
     * Shows the sending dialog for 1500 ms before finishPayment. The WeChat outcome paths call it
     * after they have written their result, so the waiter finds the result as soon as it is woken.
     */
    private void showDataSendingThenFinish() {
        LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissProgress();
                finishPayment();
            }
        }, 1500);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WebSettings.ZoomDensity zoomDensity;
        // HIGH maps to FAR, MEDIUM and any unlisted density to MEDIUM, and LOW to CLOSE. For
        // example, a 480 dpi screen matches no case and gets MEDIUM.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        }
        settings.setDefaultZoom(zoomDensity);
        int fontSize;
        // MEDIUM and LOW screens get 20 and every other density gets 16, so the XHIGH case gives
        // the same value as the default.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                fontSize = 16;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                fontSize = 20;
                break;
            case DisplayMetrics.DENSITY_LOW:
                fontSize = 20;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                fontSize = 16;
                break;
            default:
                fontSize = 16;
        }
        settings.setDefaultFontSize(fontSize);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // The limit is 1024 × 1024 × 2 = 2,097,152 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 2);
        // Context.getDir creates the private cache directory if it does not exist yet.
        String appCachePath = this.context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setDrawingCacheEnabled(true);
        // Passing true clears the disk cache as well as the memory cache before the first load.
        webView.clearCache(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        // removeJavascriptInterface exists only from API 11. The three names removed are bridge
        // objects that some platform WebView builds add on their own.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Records error 2001 with its stock message and finishes. Both captcha start failures end this
     * way.
     */
    private void failWithCaptchaError() {
        String captchaResultJson = "{result:-1,error_code:2001,error_msg:" +
                ErrorMessages.getMessage(2001) + "}";
        ActivityHelper.pidResultMap.put(callingPid, captchaResultJson);
        finishPayment();
    }

    /**
     * Releases the caller waiting on this payment. It takes the pid's monitor object from
     * pidWaitMap and calls notifyAll under its lock, so the result must already be in
     * pidResultMap, which every caller here ensures. If the map has no entry, the synchronized
     * statement throws NullPointerException inside the try. The catch absorbs it, the WebView
     * teardown is skipped, and finish still runs.
     */
    protected void finishPayment() {
        Integer wakeup = ActivityHelper.pidWaitMap.get(callingPid);
        try {
            synchronized (wakeup) {
                wakeup.notifyAll();
            }
            if (webView != null) {
                // The WebView is detached from its parent before destroy. isDestroyed then stops
                // late loadUrl calls on the discarded view.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView((View) webView);
                }
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            isDestroyed = true;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // Cleared so that onDestroy does not record a second, cancel outcome after this one.
        reportOnDestroy = false;
        finish();
    }

    /**
     * Starts the captcha with the progress dialog showing. Failure, or success with null data, is
     * reported and ends with 2001. Success opens CaptchaWebActivity with request code 5555 and the
     * input_captcha flag. The flag is true for submit error 200001 and false for 200000.
     * onActivityResult then resubmits with the captcha model or cancels.
     */
    protected void startCaptchaCheck(final boolean input_captcha) {
        LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
        SdkBootstrap.sdkHelper.startCaptcha(2, new SimpleTaskCallBackListener(context) {

            @Override
            public void onFailed(Bundle errorData) {
                LoadingDialog.dismissProgress();
                try {
                    int code = errorData.getInt("e_code");
                    String message = errorData.getString("message");
                    if(payReporter != null){
                        payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                                bsTradeNo, outTradeNo, subject, code,
                                orderSign, "doGetStartCaptcha_failed", "", message, code + "", productId);
                        Map<String, String> report = new HashMap<String, String>();
                        report.put("result", "1");
                        report.put("code", code + "");
                        report.put("message", message);
                        report.put("total_fee", totalFee);
                        report.put("username", username);
                        report.put("recharge_order_no", "");
                        report.put("role", role);
                        report.put("game_money", gameMoney);
                        report.put("out_trade_no", outTradeNo);
                        report.put("recharge_order_no", bsTradeNo);
                        report.put("payMethod", "");
                        report.put("originMessage", "");
                        report.put("originCode", "");
                        report.put("subject", subject);
                        report.put("order_sign", orderSign);
                        report.put("product_id", productId);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "",
                                "pay", "", "1", report);
                    }
                } catch (Throwable e) {
                    LogUtils.printThrowableStackTrace(e, true);
                }
                failWithCaptchaError();
            }

            @Override
            public void onSuccess(Bundle data) {
                if (data != null) {
                    isPayCaptcha = true;
                    // Clearing the static order guard lets the later
                    // submitCaptchaOrder(captchModel) call pass instead of failing with
                    // activity_reopen.
                    orderId = "";
                    CaptchaResult result = (CaptchaResult) data.getParcelable("captchResult");
                    CaptchaWebActivity.goWebActivity(PaymentActivity.this, result, input_captcha, 2,
                            5555);
                    if(payReporter != null){
                        payReporter.reportPayWithOrigin(0, totalFee, username, role, gameMoney,
                                bsTradeNo, outTradeNo, subject, 9999,
                                orderSign, "doGetStartCaptcha_success", "", "", "", productId);
                        Map<String, String> report = new HashMap<String, String>();
                        report.put("result", "1");
                        report.put("code", "9999");
                        report.put("message", "doGetStartCaptcha_bundle_is_null");
                        report.put("total_fee", totalFee);
                        report.put("username", username);
                        report.put("recharge_order_no", "");
                        report.put("role", role);
                        report.put("game_money", gameMoney);
                        report.put("out_trade_no", outTradeNo);
                        report.put("recharge_order_no", bsTradeNo);
                        report.put("payMethod", "");
                        report.put("originMessage", "");
                        report.put("originCode", "");
                        report.put("subject", subject);
                        report.put("order_sign", orderSign);
                        report.put("product_id", productId);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(
                                true, "", "pay", "", "1",
                                report);
                    }
                } else {
                    if(payReporter != null){
                        payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                                bsTradeNo, outTradeNo, subject, 9998,
                                orderSign, "doGetStartCaptcha_bundle_is_null", "", "",
                                "", productId);
                        Map<String, String> report = new HashMap<String, String>();
                        report.put("result", "1");
                        report.put("code", "9998");
                        report.put("message", "doGetStartCaptcha_bundle_is_null");
                        report.put("total_fee", totalFee);
                        report.put("username", username);
                        report.put("recharge_order_no", "");
                        report.put("role", role);
                        report.put("game_money", gameMoney);
                        report.put("out_trade_no", outTradeNo);
                        report.put("recharge_order_no", bsTradeNo);
                        report.put("payMethod", "");
                        report.put("originMessage", "");
                        report.put("originCode", "");
                        report.put("subject", subject);
                        report.put("order_sign", orderSign);
                        report.put("product_id", productId);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay",
                                "", "1", report);
                    }
                    failWithCaptchaError();
                }
                LoadingDialog.dismissProgress();
            }
        });
    }

    /**
     * Common failure end, returning true for use as a URL-override result. Code 7004 while
     * alipayRetryLeft is positive records nothing and schedules another order query after the
     * configured delay. Otherwise it records error 7005 or, for every other code, 1000, reports
     * the details, and finishes. JSONObject.quote escapes the message, so a message abc gives
     * {result:-1,error_code:1000,error_msg:"abc"}.
     */
    public boolean onFailure(String message, int code, String payMethod, String originCode,
                             String originMessage) {
        if (code == 7004 && alipayRetryLeft > 0) {
            LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
            resultHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    --alipayRetryLeft;
                    queryUidAndRetry(webType);
                }
            }, SdkConfig.getInstance().getQueryOrderDelayMillis());
        } else {
            if (code == 7005)
                ActivityHelper.pidResultMap.put(callingPid, "{result:-1,error_code:7005,error_msg:" + JSONObject.quote(message) + "}");
            else
                ActivityHelper.pidResultMap.put(callingPid, "{result:-1,error_code:1000,error_msg:" + JSONObject.quote(message) + "}");
            if (payReporter != null) {
                payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                        bsTradeNo, outTradeNo, subject, code,
                        orderSign, message, payMethod, originMessage, originCode, productId);
                Map<String, String> report = new HashMap<String, String>();
                report.put("result", "1");
                report.put("code", code + "");
                report.put("message", message);
                report.put("total_fee", totalFee);
                report.put("username", username);
                report.put("recharge_order_no", bsTradeNo);
                report.put("role", role);
                report.put("game_money", gameMoney);
                report.put("out_trade_no", outTradeNo);
                report.put("payMethod", payMethod);
                report.put("originMessage", originMessage);
                report.put("originCode", originCode);
                report.put("order_sign", orderSign);
                report.put("subject", subject);
                report.put("product_id", productId);
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1",
                        report);
            }
            finishPayment();
        }
        return true;
    }

    /**
     * Failure end for flows that supply a third-party payment id. It always records error 1000 and
     * reports under paypalPay with that id. Unlike onFailure, msg is put into the result string
     * unquoted and there is no retry.
     */
    public boolean onFailureWithThirdTradeNo(String msg, int code, String paymentId, String orderMsg,
                                             String orderCode) {
        String resultJson = "{result:-1,error_code:1000,error_msg:" + msg + "}";
        ActivityHelper.pidResultMap.put(callingPid, resultJson);
        if (payReporter != null) {
            payReporter.reportPayWithIds(1, totalFee, username, role, gameMoney, bsTradeNo,
                    outTradeNo, subject, code,
                    paymentId, msg, orderMsg, orderCode, productId);
            Map<String, String> report = new HashMap<String, String>();
            report.put("result", "0");
            report.put("role", role);
            report.put("mesage", msg);
            report.put("code", code + "");
            report.put("total_fee", totalFee);
            report.put("username", username);
            report.put("recharge_order_no", bsTradeNo);
            report.put("role", role);
            report.put("game_money", gameMoney);
            report.put("out_trade_no", outTradeNo);
            report.put("payment_id", paymentId);
            report.put("originMessage", orderMsg);
            report.put("originCode", orderCode);
            report.put("subject", subject);
            report.put("product_id", productId);
            report.put("order_sign", orderSign);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "paypalPay",
                    "", "1", report);
        }
        finishPayment();
        return true;
    }

    /**
     * Success end for the web, Alipay and Alipay-labelled server-query paths. It records the order
     * numbers without quotes and reports code 9000 with the method label. For example, outTradeNo
     * empty, productId p1 and bsTradeNo B9 give {result:1,out_trade_no:p1,bs_trade_no:B9}.
     */
    public boolean onSuccess(String payMethod) {
        if (!TextUtils.isEmpty(outTradeNo))
            ActivityHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:" + outTradeNo +
                    ",bs_trade_no:" + bsTradeNo + "}");
        else
            ActivityHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:" + productId +
                    ",bs_trade_no:" + bsTradeNo + "}");
        if (payReporter != null) {
            payReporter.reportPayWithOrigin(0, totalFee, username, role, gameMoney,
                    bsTradeNo, outTradeNo, subject,
                    9000, orderSign, "",
                    payMethod, "", "-9999", productId);
            Map<String, String> report = new HashMap<String, String>();
            report.put("result", "0");
            report.put("code", "9000");
            report.put("message", "");
            report.put("total_fee", totalFee);
            report.put("username", username);
            report.put("recharge_order_no", bsTradeNo);
            report.put("role", role);
            report.put("game_money", gameMoney);
            report.put("out_trade_no", outTradeNo);
            report.put("payMethod", payMethod);
            report.put("originMessage", "");
            report.put("originCode", "-9999");
            report.put("order_sign", orderSign);
            report.put("subject", subject);
            report.put("product_id", productId);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay",
                    "", "1", report);
        }
        finishPayment();
        return true;
    }

    /**
     * Same result string as onSuccess, built from the bsTradeNo field, while the reports use the
     * bs_trade_no argument as the recharge order number and add the payment id under paypalPay.
     */
    public boolean onSuccessWithThirdTradeNo(String paymentId, String bs_trade_no) {
        if (!TextUtils.isEmpty(outTradeNo))
            ActivityHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:" + outTradeNo +
                    ",bs_trade_no:" + bsTradeNo + "}");
        else
            ActivityHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:" + productId +
                    ",bs_trade_no:" + bsTradeNo + "}");
        if (payReporter != null) {
            payReporter.reportPayWithIds(0, totalFee, username, role, gameMoney, bs_trade_no,
                    outTradeNo, subject, 9000, paymentId, "",
                    "", "-9999", productId);
            Map<String, String> report = new HashMap<String, String>();
            report.put("result", "0");
            report.put("role", role);
            report.put("code", "9000");
            report.put("message", "");
            report.put("total_fee", totalFee);
            report.put("username", username);
            report.put("recharge_order_no", bs_trade_no);
            report.put("role", role);
            report.put("game_money", gameMoney);
            report.put("out_trade_no", outTradeNo);
            report.put("payment_id", paymentId);
            report.put("originMessage", "");
            report.put("originCode", "-9999");
            report.put("subject", subject);
            report.put("product_id", productId);
            report.put("order_sign", orderSign);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "paypalPay",
                    "", "1", report);
        }
        finishPayment();
        return true;
    }

    /**
     * WeChat-side failure end. Codes 7002 and 7004 schedule another retryQuery after the
     * configured delay while wechatRetryLeft is positive. Any other code, or an exhausted counter,
     * records error 7004 or 1000, reports, and finishes after the short sending delay. Like
     * onFailure, it escapes the message with JSONObject.quote.
     */
    public void onWeiPayFailure(String errMsg, int code, String orderCode, String orderMsg) {
        if ((code != 7002 && code != 7004) || wechatRetryLeft <= 0) {
            if (code == 7004)
                ActivityHelper.pidResultMap.put(callingPid, "{result:-1,error_code:7004,error_msg:" + JSONObject.quote(errMsg) + "}");
            else
                ActivityHelper.pidResultMap.put(callingPid, "{result:-1,error_code:1000,error_msg:" + JSONObject.quote(errMsg) + "}");
            if (payReporter != null) {
                payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                        bsTradeNo, outTradeNo, subject, code,
                        orderSign, errMsg, "", orderMsg, orderCode, productId);
                Map<String, String> report = new HashMap<String, String>();
                report.put("result", "1");
                report.put("code", code + "9000");
                report.put("message", errMsg);
                report.put("total_fee", totalFee);
                report.put("username", username);
                report.put("recharge_order_no", bsTradeNo);
                report.put("role", role);
                report.put("game_money", gameMoney);
                report.put("out_trade_no", outTradeNo);
                report.put("payMethod", "");
                report.put("originMessage", orderMsg);
                report.put("originCode", orderCode);
                report.put("subject", subject);
                report.put("product_id", productId);
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1",
                        report);
            }
            showDataSendingThenFinish();
        } else {
            LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
            resultHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    --wechatRetryLeft;
                    retryQuery();
                }
            }, SdkConfig.getInstance().getQueryOrderDelayMillis());
        }
    }

    /**
     * The method label depends on the flow flags still being set. onResume clears both before it
     * polls, so a success found by that poll is reported with an empty label.
     */
    public void onWeiPaySuccess() {
        String payMethod = "";
        if (isHeepayRequest)
            payMethod = "quickpay_heepay";
        else if (isWechatH5Request)
            payMethod = "quickpay_wechath5";

        if (!TextUtils.isEmpty(outTradeNo))
            ActivityHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:" + outTradeNo +
                    ",bs_trade_no:" + bsTradeNo + "}");
        else
            ActivityHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:" + productId +
                    ",bs_trade_no:" + bsTradeNo + "}");
        if (payReporter != null) {
            payReporter.reportPayWithOrigin(0, totalFee, username, role, gameMoney, bsTradeNo,
                    outTradeNo, subject,
                    9000, orderSign, "", payMethod, "", "-9999",
                    productId);
            Map<String, String> report = new HashMap<String, String>();
            report.put("result", "0");
            report.put("code", "9000");
            report.put("message", "uid_not_same");
            report.put("total_fee", totalFee);
            report.put("username", username);
            report.put("recharge_order_no", bsTradeNo);
            report.put("role", role);
            report.put("game_money", gameMoney);
            report.put("out_trade_no", outTradeNo);
            report.put("payMethod", payMethod);
            report.put("originMessage", "");
            report.put("originCode", "-9999");
            report.put("subject", subject);
            report.put("product_id", productId);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1",
                    report);
        }
        // The result string is already stored, so the 1500 ms delay only affects when the waiter
        // is woken and the activity closes.
        showDataSendingThenFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPayAppOpened || isPayAppOpenedAgain) {
            if(Build.VERSION.SDK_INT >= 28) {
                paused = false;
                LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
                resultHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!paused) {
                            isHeepayRequest = false;
                            isWechatH5Request = false;
                            retryQuery();
                        }
                    }
                }, SdkConfig.getInstance().getPayDelayMillis());
            }
            else{
                isHeepayRequest = false;
                isWechatH5Request = false;
                LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
                retryQuery();
            }
        }
    }

    private boolean paused = false;
    /**
     * The pending delayed poll from onResume is cancelled through the paused flag. The dialog is
     * dismissed because another app is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isPayAppOpened || isPayAppOpenedAgain) {
            LoadingDialog.dismissProgress();
            paused = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (wechatPayStarted && !wechatResultReceived) {
            webView.reload();
            wechatPayStarted = false;
        }
    }

    /**
     * Server order poll for the WeChat, heepay and H5 paths. The uid is chosen exactly as in
     * queryUidAndRetry. The outcome is routed to onWeiPaySuccess, or to onWeiPayFailure with 7004
     * for a paystate other than 1, 7002 for a server error, or 7003 for an unparseable reply. Only
     * 7002 and 7004 are retried.
     */
    public void retryQuery() {
        uidString = payRequest.uid + "";
        if (SdkBootstrap.utils.checkIsTouristLogined(context)) {
            TouristUserParceable user = new TouristUserStore(context).getUser();
            if (user != null) {
                if (user.uid_long != 0)
                    uidString = user.uid_long + "";
            }
        } else {
            UserParcelable user = new UserStore(context).getUser();
            if (user != null) {
                if (user.uid_long != 0)
                    uidString = user.uid_long + "";
            }
        }
        BaseTask.executeTask(new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                String result = null;
                try {
                    boolean normalUser = SdkBootstrap.utils.checkIsLogined(context);
                    boolean isTouristUser = SdkBootstrap.utils.checkIsTouristLogined(context);
                    if (normalUser) {
                        UserParcelable u = new UserStore(context).getUser();
                        result = SdkBootstrap.sdkHelper.queryOrder(PaymentActivity.this, u.access_token, uidString,
                                outTradeNo, bsTradeNo);
                    } else if (isTouristUser) {
                        TouristUserParceable u = new TouristUserStore(context).getUser();
                        result = SdkBootstrap.sdkHelper.queryOrder(PaymentActivity.this, u.access_token, uidString,
                                outTradeNo, bsTradeNo);
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                    result = "";
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                LoadingDialog.dismissProgress();
                // A null result means neither login check held inside the task. This is recorded
                // as 3002 and finished without a report.
                if (result == null) {
                    ActivityHelper.pidResultMap.put(callingPid, "{result:-1,error_code:3002,error_msg:" +
                            ErrorMessages.getMessage(3002) + "}");
                    finishPayment();
                    return;
                }
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject data = jsonobject.optJSONObject("data");
                    if (jsonobject.optInt("result") == 1 && data != null) {
                        if ("1".equals(data.optString("paystate"))) {
                            onWeiPaySuccess();
                        } else {
                            onWeiPayFailure("", 7004, "-9999", data.optString("paystate"));
                        }
                    } else {
                        onWeiPayFailure(jsonobject.optString("error_msg"), 7002,
                                jsonobject.optString("error_code"), jsonobject.optString("error_msg"));
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                    onWeiPayFailure("", 7003, "-9999", "");
                }
            }
        }, new String[]{""});
    }

    @Override
    public void onBackPressed() {
        try {
            if (isHeepayRequest || isWechatH5Request) {
                showQuitConfirmDialog();
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                showQuitConfirmDialog();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Confirming records a user cancel with code 6001 and finishes. The cancel button only closes
     * the dialog.
     */
    public void showQuitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(ResourceIds.DrawableIds.promptIcon);
        builder.setTitle("");
        builder.setMessage("");
        builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onFailure("用户取消交易", 6001,
                        "", "-9999", "");
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public void dismissLoadingView() {
        loadingLayout.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        try {
            // Unregistering is wrapped because, if onCreate finished early, the receiver was never
            // registered and the call throws.
            if (receiver != null)
                unregisterReceiver(receiver);
        } catch (Throwable e) {
        }
        try {
            PayHelper.release(this);
        } catch (Throwable e) {
        }
        try {
            if (alipayThread != null) {
                alipayThread.interrupt();
                alipayThread = null;
            }
        } catch (Throwable e) {
        }
        if (reportOnDestroy) {
            onFailure("用户取消交易", 6001,
                    "", "-9999", "activity_kill");
        }
        super.onDestroy();
    }

    /**
     * payType is set from result[3] of the order submit. It tags the reporter's request and is
     * passed to the PayHelper order query and activity-result calls.
     */
    String tradeNo;
    String payType = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5555) {
            isPayCaptcha = false;
            if (resultCode == 3002) {
                if (data != null) {
                    CaptchModel captchModel = null;
                    String biliJs = "";
                    try {
                        captchModel = (CaptchModel) data.getSerializableExtra("capthc_model");
                        data.getStringExtra("type_js");
                        biliJs = data.getStringExtra("type_json");
                    } catch (Throwable e) {
                        int code = 6041;
                        // onFailure finishes the activity, but finish only schedules it, so the
                        // extra report below still runs. The later captchModel check then finds
                        // null and records 6011 as well.
                        onFailure("用户取消支付", code, "", "-9999", "");
                        if(payReporter != null){
                            payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                                    bsTradeNo, outTradeNo, subject, code,
                                    orderSign, "", "", e.getMessage(), "", productId);
                            Map<String, String> report = new HashMap<String, String>();
                            report.put("result", "1");
                            report.put("code", code + "");
                            report.put("message", "");
                            report.put("total_fee", totalFee);
                            report.put("username", username);
                            report.put("recharge_order_no", bsTradeNo);
                            report.put("role", role);
                            report.put("game_money", gameMoney);
                            report.put("out_trade_no", outTradeNo);
                            report.put("payMethod", "");
                            report.put("originMessage", e.getMessage());
                            report.put("originCode", "");
                            report.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "",
                                    "pay", "", "1", report);
                        }
                    }
                    if (captchModel != null) {
                        LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true,
                                false);
                        submitCaptchaOrder(captchModel);
                        if(payReporter != null){
                            payReporter.reportPayWithOrigin(0, totalFee, username, role, gameMoney,
                                    bsTradeNo, outTradeNo, subject, 9999,
                                    orderSign, "captchModel_not_null", "", "", "", productId);
                            Map<String, String> report = new HashMap<String, String>();
                            report.put("result", "0");
                            report.put("code", "9999");
                            report.put("message", "captchModel_not_null");
                            report.put("total_fee", totalFee);
                            report.put("username", username);
                            report.put("recharge_order_no", bsTradeNo);
                            report.put("role", role);
                            report.put("game_money", gameMoney);
                            report.put("out_trade_no", outTradeNo);
                            report.put("payMethod", "");
                            report.put("originCode", "");
                            report.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "",
                                    "pay", "", "1", report);
                        }
                    } else {
                        int code = 6011;
                        onFailure("用户取消支付", code, "", "-9999", biliJs);
                        if(payReporter != null){
                            payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                                    bsTradeNo, outTradeNo, subject, code,
                                    orderSign, biliJs, "", "", "", productId);
                            Map<String, String> report = new HashMap<String, String>();
                            report.put("result", "1");
                            report.put("code", code + "");
                            report.put("message", biliJs);
                            report.put("total_fee", totalFee);
                            report.put("username", username);
                            report.put("recharge_order_no", bsTradeNo);
                            report.put("role", role);
                            report.put("game_money", gameMoney);
                            report.put("out_trade_no", outTradeNo);
                            report.put("payMethod", "");
                            report.put("originCode", "");
                            report.put("subject", subject);
                            report.put("product_id", productId);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "",
                                    "pay", "", "1", report);
                        }
                    }
                } else {
                    int code = 6021;
                    onFailure("用户取消支付", code, "", "-9999", "");
                    if(payReporter != null){
                        payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                                bsTradeNo, outTradeNo, subject, code,
                                orderSign, "", "", "", "", productId);
                        Map<String, String> report = new HashMap<String, String>();
                        report.put("result", "1");
                        report.put("code", code + "");
                        report.put("message", "");
                        report.put("total_fee", totalFee);
                        report.put("username", username);
                        report.put("recharge_order_no", bsTradeNo);
                        report.put("role", role);
                        report.put("game_money", gameMoney);
                        report.put("out_trade_no", outTradeNo);
                        report.put("payMethod", "");
                        report.put("originCode", "");
                        report.put("subject", subject);
                        report.put("product_id", productId);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "",
                                "pay", "", "1", report);
                    }
                }
            } else {
                int code = 6031;
                onFailure("用户取消支付", code, "", "-9999", "");
                if(payReporter != null){
                    payReporter.reportPayWithOrigin(1, totalFee, username, role, gameMoney,
                            bsTradeNo, outTradeNo, subject, code,
                            orderSign, "", "", "", "", productId);
                    Map<String, String> report = new HashMap<String, String>();
                    report.put("result", "1");
                    report.put("code", code + "");
                    report.put("message", "");
                    report.put("total_fee", totalFee);
                    report.put("username", username);
                    report.put("recharge_order_no", bsTradeNo);
                    report.put("role", role);
                    report.put("game_money", gameMoney);
                    report.put("out_trade_no", outTradeNo);
                    report.put("payMethod", "");
                    report.put("originCode", "");
                    report.put("subject", subject);
                    report.put("product_id", productId);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "",
                            "pay", "", "1", report);
                }
            }
        } else
            PayHelper.handleActivityResult(payUrl, this, requestCode, resultCode, data, payType);
    }

    /**
     * True until an outcome is recorded or the page hands off to a native or external payment
     * flow. onDestroy reports a cancel while it is still true.
     */
    private boolean reportOnDestroy = true;
    Thread alipayThread = null;
    /**
     * The host part of the cashier URL, set in submitCaptchaOrder. The PayHelper order query and
     * activity-result calls receive it.
     */
    private String payUrl;
    private LinearLayout maskLayout;

    @Override
    public void setTheme(int resID) {
        if (getApplicationInfo().targetSdkVersion > 26 && Build.VERSION.SDK_INT < 28 && Build.VERSION.SDK_INT > 25) {// 25 < SDK_INT < 28
            super.setTheme(ResourceUtils.getStyleId(this, "obratix_customPaymentTheme"));
        } else {
            super.setTheme(ResourceUtils.getStyleId(this, "obratix_customPaymentTranslucentTheme"));
        }
    }
}
