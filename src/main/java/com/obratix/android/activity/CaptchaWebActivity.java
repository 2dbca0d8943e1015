/*
 * Hosts a captcha page in a WebView and returns the solved result to whoever opened it. onCreate
 * reads the CaptchaResult, failure flag, page type and "intent" extras, then either builds the
 * page URL from a base address plus setPamaters, or, in "public" mode, first fetches captcha data
 * through requestPublicCaptcha. The page posts its answer through a CaptchaJSBridge registered as
 * "BiliJsObject", whose callback reports it and calls sendCaptchaResult. In public mode the result
 * travels as JSON through ActivityHelper.pidResultMap, keyed by the caller's pid, and a thread
 * waiting on that pid's lock in pidWaitMap is woken. In the other mode, closing sets activity
 * result 3002. Cookies are cleared both when the activity is created and when it is destroyed.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义极验验证码入口页
 */
public class CaptchaWebActivity extends BaseActivity {
    /**
     * Request-code constants, one per calling flow, numbered consecutively upward from 5555.
     */
    public final static int WEBACFINISH = 5555;
    public final static int WEBACFINISH_TOURIST_LOGIN = 5556;
    public final static int WEBACFINISH_THRID_BIND = 5557;
    //手机验证码登录
    public final static int WEBACFINISH_PHONE_CAPTCHA = 5558;
    //游客登录绑定
    public final static int WEBACFINISH_TOURIST_BIND = 5559;
    //游客登录获取授权
    public final static int WEBACFINISH_TOURIST_AUTH = 5560;
    public final static int WEBACFINISH_TOURIST_LOGIN_AUTH = 5561;
    //登录获取授权
    public final static int WEBACFINISH_LOGIN_AUTH = 5562;
    //登录续期
    public final static int WEBACFINISH_RENEWAL = 5563;
    public final static int WEBACFINISH_RENEW = 5564;
    //登录自动登录
    public final static int WEBACFINISH_AUTO_LOGIN = 5565;
    //游客自动登录
    public final static int WEBACFINISH_TOURIST_AUTO_LOGIN = 5566;



    /**
     * Extra key for the CaptchaResult parcelable; onCreate reads it through the literal
     * "web_model", which has the same value.
     */
    public final static String WEB_MODEL = "web_model";
    /**
     * Compared with the "intent" extra to select public mode. It is static but not final, so any
     * code in the process can reassign it.
     */
    public static String CAPTCHA_PUBLIC = "public";
    /**
     * Extra key for a boolean; when true, setPamaters appends "&failed=1" to the page query.
     */
    public final static String WEB_IS_FAILED = "web_is_failed";
    /**
     * Extra key for the page type read into webType (1, 2 or 3 choose a base URL).
     */
    public final static String WEB_TYPE = "web_type";
    /**
     * Captcha type value that setPamaters matches to build a challenge/gt query without a user id.
     */
    public final static String CAPTCHA_TYPE_GEETEST = "geetest";
    public final static String CAPTCHA_TYPE_IMG = "img";
    /**
     * Set to true in onCreate only for webType 3 and reset to false in onDestroy. Being static, it
     * is visible process-wide while such a page is open.
     */
    public static boolean isUpgradeCaptcha = false;// 极验验证码升级标记


    /**
     * Filled from the intent in onCreate, or replaced in public mode by the captcha data fetched
     * in requestPublicCaptcha. It is passed both to setPamaters and to the JS bridge.
     */
    private CaptchaResult captchaModel = null;
    private WebView webView;
    private RelativeLayout loadingLayout;
    private RelativeLayout errorLayout;
    private ImageButton loadingBackButton;
    private ImageButton errorBackButton;
    private ImageButton errorFinishButton;
    private ImageButton loadingFinishButton;
    private ImageView errorRefreshView;
    private ImageView loadingImage;
    private Button errorBackTextButton;
    /**
     * Raised by onReceivedError and onReceivedSslError, and cleared by onPageStarted and again at
     * the end of onPageFinished. onPageFinished therefore sees it set only when an error happened
     * during the load that just finished.
     */
    private boolean loadFailed;

    private boolean webIsFailed = false;
    /**
     * 1 selects the risk-verify URL, 2 the pay risk-verify URL and 3 the upgraded captcha URL. Any
     * other value leaves the URL empty.
     */
    private int webType = 0;
    /**
     * May be null when the "intent" extra is absent; TextUtils.equals treats null as unequal to
     * "public".
     */
    private String intentType = "";

    AnimationDrawable loadingAnimation = null;
    /**
     * Default code and message used for every failure JSON this activity produces, whatever the
     * actual cause was.
     */
    private String errorCode = "1001";
    private String errorMessage = "获取安全验证失败，请重试";
    /**
     * Only assigned in public mode; otherwise it keeps the default 0, and returnResult uses that
     * value as its map key.
     */
    private int callingPid;

    Context appContext;
    /**
     * Replaced by a new CollectApi instance before each report, so no state carries over between
     * reports.
     */
    CollectApi reporter;

    /**
     * 清除 cookies
     * @param context context
     */
    private void clearCookies(Context context) {
        // Any failure is logged and swallowed, so clearing cookies can never abort onCreate or
        // onDestroy.
        try {
            // On API 21 and above, removeAllCookies runs asynchronously with no callback, and
            // flush writes the cleared store to disk.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                // Before API 21, cookie removal must be bracketed by CookieSyncManager start/stop,
                // and sync pushes the change to storage.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                cookieSyncManager.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncManager.stopSync();
                cookieSyncManager.sync();
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    /**
     * 根据屏幕密度和宽度设置缩放等级
     *
     * @param webView  webView
     * @param settings 设置
     */
    private void configureWebView(WebView webView, WebSettings settings) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Maps screen density to a default zoom level: 120 dpi gives CLOSE, 160 dpi gives MEDIUM,
        // and 213, 240 and 320 dpi give FAR. Any other density, for example 480, falls back to
        // MEDIUM.
        int densityDpi = localDisplayMetrics.densityDpi;
        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 320) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 213) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed 100 percent text zoom keeps page text at its designed size regardless of the
            // system font scale.
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // Initial scale is chosen from the display width in pixels, using strict greater-than
        // thresholds. For example, 1080 gives 190, 480 gives 140 because 480 is above 450, and
        // exactly 300 gives 100.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        if (width > 650) {
            webView.setInitialScale(190);
        } else if (width > 520) {
            webView.setInitialScale(160);
        } else if (width > 450) {
            webView.setInitialScale(140);
        } else if (width > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }
    }

    /**
     * 初始化 webview.
     *
     * @param url 验证码页面地址
     */
    private void initWebView(String url) {

        // Views are resolved by resource name at runtime through ResourceUtils, so the layout
        // loaded in onCreate has to define each of these ids.
        loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_iv_web_loading"));
        errorLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_error_captch"));
        errorBackButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_error_back_captch"));
        errorFinishButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_error_finish_captch"));
        errorRefreshView = (ImageView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_iv_error_refresh_captch"));
        errorBackTextButton = (Button) findViewById(ResourceUtils.getIdentifierAny(this, "bagamesdk_b_error_back_captch"));


        loadingLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_layoutLoading_web"));
        loadingBackButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_loading_back"));

        webView = (WebView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_web_webview_captch"));

        loadingFinishButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_loading_finish"));

        // Every back and close button, in both the loading and error overlays, routes to
        // closeCaptcha, so all of them deliver the same cancel outcome.
        loadingBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCaptcha();
            }
        });

        errorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCaptcha();
            }
        });

        errorBackTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCaptcha();
            }
        });

        errorFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCaptcha();
            }
        });

        loadingFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCaptcha();
            }
        });

        /**重新加载**/
        errorRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh brings back the loading overlay and hides the error overlay before
                // reloading. The WebView becomes visible again in onPageFinished only if this load
                // does not fail.
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);//显示放大缩小
        settings.setBuiltInZoomControls(true);  //设置为 true 为启用内置缩放机制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);  //隐藏缩放按钮
        }
        settings.setUseWideViewPort(true);  //自适应屏幕
        // JavaScript must be on, because the page returns its answer through the "BiliJsObject"
        // interface added below.
        settings.setJavaScriptEnabled(true);//支持js
        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all mixed content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        // The bridge receives the webType, captchaModel and intentType values current at this
        // call. In public mode, initWebView runs only after onSuccess has stored the fetched
        // captcha, so the bridge sees that data.
        webView.addJavascriptInterface(new CaptchaJSBridge(this, webType, captchaModel, intentType, new CaptchaJSBridge.OnBackListener() {
            @Override
            public void onClick(CaptchModel captcharesults, String captchaJson) {
                try {
                    /*上报验证结果*/
                    reporter = new CollectApi(appContext, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
                    // The raw page JSON is reported with code 3001 before the result is delivered;
                    // a reporting failure is logged and does not block delivery.
                    reporter.reportCaptcha(0, "", 3001, captchaJson + "==captchaJson");
                } catch (Throwable throwable) {
                    LogUtils.printThrowableStackTrace(throwable, true);
                }

                // A null model from the page means it produced no answer, so the default failure
                // code and message are returned instead.
                if (captcharesults == null) {
                    sendCaptchaResult(errorCode, errorMessage, null, "");
                } else {
                    sendCaptchaResult("", "", captcharesults, captchaJson);
                }
            }
        }), "BiliJsObject");

        webView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes interfaces that some older WebView versions inject by default, so these
            // names are not exposed to page scripts.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Zoom and scale are configured before loadUrl so that they already apply to the first
        // render.
        configureWebView(webView, settings);
        webView.loadUrl(url);
    }

    /**
     * 返回结果
     *
     * @param error_code 错误码
     */
    private void sendCaptchaResult(String error_code, String error_message, CaptchModel captchModel, String captchaJson) {
        // Success JSON has result "1" plus the captcha fields and the raw page JSON; failure JSON
        // has result "0" with error_msg and error_code.
        JSONObject jsonObject = new JSONObject();
        try {
            if (captchModel != null) {
                jsonObject.put("result", "1");
                jsonObject.put("captcha_type", captchModel.getCaptcha_type());
                jsonObject.put("image_token", captchModel.getImage_token());
                jsonObject.put("captcha_code", captchModel.getCaptcha_code());
                jsonObject.put("challenge", captchModel.getChallenge());
                jsonObject.put("validate", captchModel.getValidate());
                jsonObject.put("seccode", captchModel.getSeccode());
                jsonObject.put("gt_user_id", captchModel.getGt_user_id());
                jsonObject.put("captcha_json", captchaJson);
            } else {
                jsonObject.put("result", "0");
                jsonObject.put("error_msg", error_message);
                jsonObject.put("error_code", error_code);
            }
        } catch (Exception e) {
            // If a put fails, the exception is logged and the partly filled object is still
            // delivered.
            LogUtils.printExceptionStackTrace(e);
        }
        // Always reached, so every call hands a result to returnResult and finishes the activity.
        returnResult(jsonObject);
    }

    /**
     * 判断点击是不是activity以外
     *
     * @param activity activity
     * @param event    event
     * @return boolean
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        // Event coordinates are relative to the view, and the window slop widens the accepted area
        // on every side. For example, with a decor width of 1080 and a slop of 16, x = 1100 counts
        // as outside because 1100 > 1096.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    /**
     * 点击返回
     */
    private void closeCaptcha() {
        // In public mode a waiting caller gets the default failure JSON. Otherwise the launching
        // activity receives result code 3002 with "type_js" set to "-1".
        if(TextUtils.equals( CAPTCHA_PUBLIC,intentType)){
            sendCaptchaResult(errorCode, errorMessage, null, "");
        }else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("type_js", "-1");
            this.setResult(3002, returnIntent);
        }
        // In public mode returnResult has already called finish, so this second call changes
        // nothing further.
        this.finish();
    }

    /**
     * @param captchaResult     captchaResult
     * @param is_failed         is_failed
     * @param webType           页面类型
     */
    public static void goWebActivity(Activity context, CaptchaResult captchaResult, boolean is_failed, int webType, int requestCode) {
        // The caller receives the outcome in onActivityResult under requestCode. No "intent" extra
        // is set, so the page opens in non-public mode.
        Intent intent = new Intent(context, CaptchaWebActivity.class);
        intent.putExtra(WEB_MODEL, captchaResult);
        intent.putExtra(WEB_IS_FAILED, is_failed);
        intent.putExtra(WEB_TYPE, webType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 以极验升级类型打开验证页
     *
     * @param context         上下文
     * @param captchaResult   captchaResult
     */
    public static void goWebActivity(Activity context, CaptchaResult captchaResult, int requestCode) {
        // Forces webType 3, which loads the upgraded captcha URL and sets isUpgradeCaptcha, and
        // never marks the page as failed.
        Intent intent = new Intent(context, CaptchaWebActivity.class);
        intent.putExtra(WEB_MODEL, captchaResult);
        intent.putExtra(WEB_IS_FAILED, false);
        intent.putExtra(WEB_TYPE, 3);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * 拼接验证码页面参数
     * captcha_type=1: captcha_type=1&challenge=xxx&gt=xxx&userid=xxx&gs=xxx
     * captcha_type=2: captcha_type=2&url=xxx&token=xxx
     * captcha_type=geetest: captcha_type=geetest&challenge=xxx&gt=xxx
     *
     * @param captchaResult
     */
    private String setPamaters(CaptchaResult captchaResult) {
        // The result always starts with "?". A null captchaResult therefore yields just "?", and
        // an unrecognised type with the failed flag set yields "?&failed=1".
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append("?");
            if (captchaResult != null) {
                // Type 1 and the geetest type append their values unencoded; only type 2
                // URL-encodes its url value, as UTF-8. For example, type geetest with challenge
                // "c1" and gt "g1" gives "?captcha_type=geetest&challenge=c1&gt=g1".
                if (TextUtils.equals("1", captchaResult.getCaptchaType())) {
                    //captcha_type=1&challenge=xxx&gt=xxx&userid=xxx&gs=xxx
                    stringBuffer.append("captcha_type=").append(captchaResult.getCaptchaType()).append("&")
                            .append("challenge=").append(captchaResult.getChallenge()).append("&")
                            .append("gt=").append(captchaResult.getGt()).append("&")
                            .append("userid=").append(captchaResult.getUserId()).append("&")
                            .append("gs=").append(captchaResult.getGs());
                } else if (TextUtils.equals("2", captchaResult.getCaptchaType())) {
                    //captcha_type=2&url=xxx&token=xxx
                    stringBuffer.append("captcha_type=").append(captchaResult.getCaptchaType()).append("&")
                            .append("url=").append(URLEncoder.encode(captchaResult.getCaptchaUrl(), "UTF-8")).append("&")
                            .append("token=").append(captchaResult.getCaptchaToken());
                } else if (TextUtils.equals(CAPTCHA_TYPE_GEETEST, captchaResult.getCaptchaType())) {
                    //captcha_type=geetest&challenge=xxx&gt=xxx
                    stringBuffer.append("captcha_type=").append(captchaResult.getCaptchaType()).append("&")
                            .append("challenge=").append(captchaResult.getChallenge()).append("&")
                            .append("gt=").append(captchaResult.getGt());
                }
                //添加失败标识
                if (webIsFailed) {
                    stringBuffer.append("&").append("failed=").append("1");
                }
            }
        } catch (Throwable throwable) {
            // If encoding throws, for example because URLEncoder.encode receives a null url, the
            // exception is logged and the string built so far is returned.
            LogUtils.printThrowableStackTrace(throwable, true);
        }
        return stringBuffer.toString();
    }


    /**
     * Does not call super. Back behaves like the close buttons, and closeCaptcha does the
     * finishing.
     */
    @Override
    public void onBackPressed() {
        closeCaptcha();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the SDK singleton is missing, the activity closes at once without setting any
        // result.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        //如果版本大于10,设置不允许点击空白区域取消
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Keeps a dialog-styled window from closing when the user taps outside it;
            // onTouchEvent also consumes such taps.
            setFinishOnTouchOutside(false);
        }
        // Clearing cookies before anything loads means the captcha page starts with no stored
        // session from an earlier visit.
        clearCookies(this);
        setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_captch_web"));
        appContext = this;
        captchaModel = (CaptchaResult) getIntent().getParcelableExtra("web_model");
        webIsFailed = getIntent().getBooleanExtra(WEB_IS_FAILED, false);
        webType = getIntent().getIntExtra(WEB_TYPE, 0);
        intentType = getIntent().getStringExtra("intent");
        // A webType outside 1 to 3 leaves this empty, and initWebView then loads the empty string.
        String url = "";
        if (1 == webType) {
            url = com.obratix.android.api.SdkConfig.getInstance().getRiskVerifyUrl() + setPamaters(captchaModel);
        } else if (2 == webType) {
            url = com.obratix.android.api.SdkConfig.getInstance().getRiskVerifyPayUrl() + setPamaters(captchaModel);
        } else if (3 == webType) {
            //新增极验验证码升级
            url = com.obratix.android.api.SdkConfig.getInstance().getGeetestUrl() + setPamaters(captchaModel);
            isUpgradeCaptcha = true;
        }
        if(TextUtils.equals( CAPTCHA_PUBLIC,intentType)){
            // Public callers pass their process id as "CallingPid", and returnResult later stores
            // the result under that id.
            Bundle bundle = getIntent().getExtras();
            callingPid = bundle.getInt("CallingPid");
            // Drops any older result for this pid, so the waiter cannot read a stale answer before
            // the new one is stored.
            ActivityHelper.pidResultMap.remove(Integer.valueOf(callingPid));
            // In public mode the WebView is set up only after the captcha request completes,
            // inside the onSuccess callback.
            requestPublicCaptcha();
        }else{
            initWebView(url);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flag set for webType 3, so it does not stay true after this page
        // closes.
        isUpgradeCaptcha = false;
        if (webView != null) {
            try {
                //先从父布局移除，再销毁
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.destroy();
                webView = null;
            } catch (Throwable throwable) {
            }
        }
        // Clears cookies again, so nothing the captcha page stored outlives the activity.
        clearCookies(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that lands outside the window bounds plus slop is consumed here and never
        // reaches super.onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(this, event))
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Switches between the WebView and the error overlay based on loadFailed, which onPageStarted
     * resets for each new load.
     */
    class MWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished also fires after a failed load, so the flag decides whether to reveal
            // the page or keep the error overlay. The flag is then cleared for the next load.
            if (!loadFailed) {
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
            loadFailed = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Each failure is reported both through CollectApi and as a custom event. Reporting
            // errors are ignored, so the error overlay always appears.
            try {
                //网页加载失败上报信息
                reporter = new CollectApi(appContext, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
                reporter.reportWebLoadError("" + webType, failingUrl, errorCode, description);
                Map<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("code", "" + errorCode);
                hashmap.put("web_type", "" + webType);
                hashmap.put("message", "onReceivedSslError");
                hashmap.put("web_loadurl", view.getUrl());
                hashmap.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", hashmap);
            } catch (Throwable e) {
            }
            // Setting the flag makes the upcoming onPageFinished keep the error overlay visible
            // instead of revealing the page.
            loadFailed = true;
            view.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                //网页加载失败上报信息
                reporter = new CollectApi(appContext, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
                reporter.reportWebLoadError("" + webType, view.getUrl(), error.getPrimaryError(), "onReceivedSslError");
                Map<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("code", "" + error.getPrimaryError());
                hashmap.put("web_type", "" + webType);
                hashmap.put("message", "onReceivedSslError");
                hashmap.put("web_loadurl", view.getUrl());
                hashmap.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", hashmap);
            } catch (Throwable e) {
            }
            //证书错误时不继续加载，显示错误页
            try {
                // The default WebViewClient implementation cancels the load. If it throws,
                // handler.cancel() is called directly, so the load does not proceed in either
                // case.
                super.onReceivedSslError(view, handler, error);
            } catch (Throwable e) {
                LogUtils.printThrowableStackTrace(e);
                handler.cancel();
            }
            view.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            loadFailed = true;

        }

    }

    /**
     * 请求验证码
     */
    protected void requestPublicCaptcha() {
        // Fetches fresh captcha parameters, and the callback decides between loading the page and
        // returning failure.
        SdkBootstrap.sdkHelper.requestCaptcha(1, new SimpleTaskCallBackListener(appContext) {

            @Override
            public void onFailed(Bundle data) {
                //获取参数失败，则直接返回
                sendCaptchaResult(errorCode, errorMessage, null, "");
                ToastUtils.showToast(appContext, "获取安全验证失败，请重试");
                try {
                    int code = data.getInt("e_code");
                    String message = data.getString("message");
                    reporter = new CollectApi(appContext, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
                    reporter.reportCaptcha(1, "", code, message + "----public_captcha_failed");
                } catch (Throwable throwable) {
                    LogUtils.printThrowableStackTrace(throwable, true);
                }

            }

            @Override
            public void onSuccess(Bundle data) {
                if (data != null) {
                    //获取验证码对象
                    CaptchaResult captchaResult = data.getParcelable("captchResult");
                    // Stored before initWebView, because setPamaters and the JS bridge both read
                    // captchaModel. Only webType 1 loads a page here, using the risk-verify URL.
                    captchaModel = captchaResult;
                    if (1 == webType) {
                        initWebView(com.obratix.android.api.SdkConfig.getInstance().getRiskVerifyUrl() + setPamaters(captchaModel));
                    }
                    /*成功上报数据*/
                    try {
                        reporter = new CollectApi(appContext, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
                        reporter.reportCaptcha(0, "", 0, "public_captcha_success");
                    } catch (Throwable throwable) {
                        LogUtils.printThrowableStackTrace(throwable, true);
                    }
                } else {
                    // A success callback without data is treated as failure and reported with code
                    // -8888.
                    sendCaptchaResult(errorCode, errorMessage, null, "");
                    ToastUtils.showToast(appContext, "获取安全验证失败，请重试");
                    try {
                        reporter = new CollectApi(appContext, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
                        reporter.reportCaptcha(1, "", -8888, "public_captcha_failed");
                    } catch (Throwable throwable) {
                        LogUtils.printThrowableStackTrace(throwable, true);
                    }
                }

            }
        });
    }

    /**
     * 返回验证码数据
     *
     * @param result 验证码数据
     */
    protected void returnResult(JSONObject result) {
        // Stores the JSON under callingPid; a null result leaves the map untouched.
        if (result != null) {
            ActivityHelper.pidResultMap.put(callingPid, result.toString());
        }
        // The waiting thread must synchronize on this same Integer object for notifyAll to wake
        // it. If no lock is registered, synchronizing on null throws, and the exception is caught
        // and logged.
        Integer pidLock = ActivityHelper.pidWaitMap.get(callingPid);
        try {
            synchronized (pidLock) {
                pidLock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // Every result delivery ends by closing the activity.
        this.finish();
    }

    class MWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Window progress runs from 0 to 10000, so progress 100 maps to 10000, the end of
            // the scale.
            CaptchaWebActivity.this.setProgress(newProgress * 100);
            try {
                // The animation is re-read from the loading image's background on every progress
                // update; if the background is not an AnimationDrawable, the last one found is
                // kept.
                if (loadingImage.getBackground() instanceof AnimationDrawable) {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                }
            } catch (Throwable throwable) {
            }
            try {
                // At 100 percent the spinner stops and the loading overlay hides. Any lower value
                // restarts the animation and shows the overlay again, which also covers reloads.
                if (newProgress == 100) {
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }


        }

    }
}
