/*
 * Hosts a WebView that shows one remote page, in one of two modes chosen in onCreate. In agreement
 * mode (extra "intent" equal to "agreement") webType is forced to 3, the URL is built from
 * SdkConfig plus buildQueryParams, and closing stores a JSON result under the caller's pid and
 * wakes threads waiting on the matching monitor in ActivityHelper. Otherwise the URL, title and
 * webType come from the extras that goWebActivity sets, and closing returns WEBACFINISH_AGGREEN
 * through setResult. The WebView clients share errorShown, hasResult and the layout fields with
 * the activity to switch between the loading, error and page layers, and they report failed or
 * slow loads when webType is not 3.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.buvid.BuvidStore;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.CallbackManager;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Show Web Page
 *
 */
public class WebActivity extends BaseActivity {
    /**
     * Intent extra keys written by goWebActivity and read in onCreate on the non-agreement path.
     */
    public static final String WEB_URL = "url";
    public static final String WEB_TITLE = "title";
    public static final String WEB_TYPE = "web_type";

    public static final int WEBACFINISH = 3001;
    /**
     * Result code set by every close path outside webType 3, both with an empty Intent and with a
     * type_js extra from onBackPressed.
     */
    public static final int WEBACFINISH_AGGREEN = 3002;
    String title = "";
    /**
     * Selects layout and behaviour: 3 means agreement-style (sized root layout, no back buttons,
     * no load reporting); 0, 1 and 2 get result handling in onBackPressed; -1 when the extra is
     * missing.
     */
    int webType;

    /**
     * Set by onPageFinished when the finished URL contains "result"; onBackPressed uses it to
     * decide whether to attach a type_js extra.
     */
    boolean hasResult = false;

    Context context;
    CollectApi reporter;
    String webUrl;
    /**
     * Raw value of the "intent" extra; compared with "agreement" by the close listeners and passed
     * to the JavaScript bridge.
     */
    String intentType;
    /**
     * Activity onCreate
     *
     * @param savedInstanceState
     * @return void
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bails out before any layout is set, so onDestroy later runs with webView still null and
        // isActive already false.
        if (ObraTix.getInstance() == null) {
            this.finish();
            return;
        }

        context = this;

        // Clear cookie
        clearCookies(this);

        // Show the web layout
        setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_web"));

        Intent intent =getIntent();
        // The assignment inside the condition stores the extra in intentType even when it is not
        // "agreement", so later listeners can test it.
        if (intent!=null && TextUtils.equals("agreement",intentType=intent.getStringExtra("intent"))){
            webType = 3;
            intentExtras = intent.getExtras();
            // getExtras() is dereferenced directly, which is safe here because getStringExtra just
            // returned a non-null "agreement", so the extras bundle exists.
            callingPid = intentExtras.getInt("CallingPid");
            // Drops any earlier result stored for this pid so a waiter does not pick up a stale
            // value before this page answers.
            ActivityHelper.pidResultMap.remove(callingPid);
            // url_type 1 selects type=1 in the query, anything else (including a missing extra,
            // -1) selects type=2; onDestroy later reads this same type back out of webUrl.
            if(getIntent().getIntExtra("url_type",-1) == 1) {
                // Example: with query q the URL becomes base + "?alone=1&type=1&" + q;
                // buildQueryParams adds no leading separator, so the trailing "&" here is
                // required.
                webUrl = SdkConfig.getInstance().getBiliSdkYhxyUrl()+"?alone=1&type=1&"+buildQueryParams();
            }else{
                webUrl = SdkConfig.getInstance().getBiliSdkYhxyUrl()+"?alone=1&type=2&"+buildQueryParams();
            }
        }else {
            // Get Title, URL, and Web Page Type
            title = getIntent().getStringExtra(WEB_TITLE);
            // Defaults to -1 when the caller gave no type, which matches none of the branches in
            // onBackPressed or applyOrientationLayout.
            webType = getIntent().getIntExtra(WEB_TYPE, -1);

            if(webType == 3){
                // Joined with "&", so a caller passing webType 3 is expected to supply a URL that
                // already carries a query string.
                webUrl = getIntent().getStringExtra(WEB_URL)+"&"+buildQueryParams();
            }else{
                webUrl = getIntent().getStringExtra(WEB_URL);
            }
        }

        // Init views
        initViews( webUrl );
    }

    @Override
    protected void onDestroy() {
        // isActive is cleared by finish(), so this stores agreement_message only when the activity
        // is destroyed without finish() having been called; the value "2" or "3" depends on which
        // type= was put into webUrl in onCreate.
        if (isActive && 3 == webType && !TextUtils.isEmpty(webUrl)){
            if(webUrl.contains("type=1")){
                BuvidStore.putConfig(this,"agreement_message","2");
            }else{
                BuvidStore.putConfig(this,"agreement_message","3");
            }
        }

        // The WebView is detached from its parent before destroy() so the view hierarchy no longer
        // references it; any failure during teardown is swallowed so cookie clearing below still
        // runs.
        super.onDestroy();
        if (webView != null) {
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) (webView.getParent())).removeView(webView);
                }
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
            }
        }
        clearCookies(this);
    }

    private ImageView loadingImage;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;
    private ImageView errorRefreshButton;
    private ImageButton errorBackButton;
    private ImageButton errorFinishButton;
    private ImageButton loadingBackButton;
    private ImageButton loadingFinishButton;
    private TextView titleView;
    private WebView webView;
    private Button errorBackTextButton;
    private FrameLayout rootLayout;
    /**
     * Only acts for webType 3. With force false the orientation argument is ignored and the
     * current configuration is read instead; landscape gives 490x310 dp and portrait 310x490 dp,
     * e.g. at density 2.0 landscape becomes 980x620 px. Other orientation values leave the layout
     * untouched, and any exception (such as non-Frame layout params) is silently dropped.
     */
    private void applyOrientationLayout(int orientation, boolean force) {
        try {
            if (3 != webType)
                return;
            if (!force)
                orientation = getResources().getConfiguration().orientation;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout
                    .getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 490f,
                        getResources().getDisplayMetrics());
                lp.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 310f,
                        getResources().getDisplayMetrics());
                rootLayout.setLayoutParams(lp);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 490f,
                        getResources().getDisplayMetrics());
                lp.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 310f,
                        getResources().getDisplayMetrics());
                rootLayout.setLayoutParams(lp);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * API 21+ removes cookies asynchronously with no callback and flushes to storage; older
     * releases need a CookieSyncManager created before CookieManager is used, with sync() pushing
     * the removals to storage.
     */
    private void clearCookies(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager cm = CookieManager.getInstance();
                cm.removeAllCookies(null);
                cm.flush();
                return;
            }
            CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();

        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    /**
     * Picks the default zoom from screen density: 240, 320 and 213 dpi map to FAR, 120 to CLOSE,
     * 160 and every other value to MEDIUM. Text zoom is pinned at 100 percent so the system font
     * scale does not resize page text.
     */
    private void configureWebSettings(WebView webView, WebSettings mSettings){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;
        if(mDensity==240){
            mSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(mDensity==160){
            mSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else if(mDensity==120){
            mSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(mDensity==320){
            mSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(mDensity==213){
            mSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else{
            mSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= 14) {
            mSettings.setTextZoom(100);
        } else {
            mSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Width is in pixels and compared with strict ">" thresholds: 720 gives scale 190, exactly
        // 650 gives 160, 480 gives 140, 300 or less gives 100.
        int weight = wm.getDefaultDisplay().getWidth();

        if( weight > 650 ){
            webView.setInitialScale(190);
        }else if( weight > 520 ){
            webView.setInitialScale(160);
        }else if( weight > 450 ){
            webView.setInitialScale(140);
        }else if( weight > 300 ){
            webView.setInitialScale(120);
        }else{
            webView.setInitialScale(100);
        }
    }

    /**
     * Cached from the loading image background by onProgressChanged; stays null if that background
     * is not an AnimationDrawable.
     */
    AnimationDrawable loadingAnimation = null;


    /**
     * Views are looked up by resource name through ResourceUtils, so a renamed layout id yields
     * null and a later NullPointerException here. Listeners are wired per webType, WebSettings are
     * applied, and loadUrl is called last so every client and setting is in place before the first
     * request.
     */
    private void initViews(String mWebUrl) {
        loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_iv_web_loading"));
        loadingLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_layoutLoading_web"));
        loadingBackButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_loading_back"));
        loadingFinishButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_loading_finish"));
        titleView = (TextView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_web_title"));

        errorRefreshButton = (ImageView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_iv_error_refresh_captch"));
        errorLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_error_captch"));
        webView = (WebView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_web_webview"));
        errorBackButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_error_back_captch"));
        errorFinishButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_error_finish_captch"));
        errorBackTextButton = (Button) findViewById(ResourceUtils.getIdentifierAny(this, "bagamesdk_b_error_back_captch"));
        rootLayout = (FrameLayout) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_web_root"));
        // -1 is only a placeholder; with force false the current configuration orientation is
        // used.
        applyOrientationLayout(-1, false);
        // Button event
        if (3 == webType) {
            errorBackButton.setVisibility(View.GONE);
            loadingBackButton.setVisibility(View.GONE);
            errorBackTextButton.setVisibility(View.GONE);
            // The loading close button appears only when the SDK config switch is on.
            if (!SdkConfig.getInstance().isLoadingCloseSwitch()) {
                loadingFinishButton.setVisibility(View.GONE);
            } else {
                loadingFinishButton.setVisibility(View.VISIBLE);
                loadingFinishButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Agreement pages answer the waiting caller with result 1; other
                                // type-3 pages finish and dispatch the "cb_web" callback with
                                // empty type_js and state values.
                                if (TextUtils.equals("agreement",intentType) ) {
                                    sendResultAndFinish();
                                }else {
                                    finish();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type_js", "");
                                    bundle.putString("state", "");
                                    CallbackManager.getInstance().dispatch("cb_web", bundle);
                                }
                            }
                        });
            }

            errorFinishButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (TextUtils.equals("agreement",intentType) ) {
                        sendResultAndFinish();
                    }else {
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("type_js", "");
                        bundle.putString("state", "");
                        CallbackManager.getInstance().dispatch("cb_web", bundle);
                    }
                }
            });

        } else {
            errorBackButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    finish();
                }
            });

            errorBackTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    finish();
                }
            });

            // Refresh shows the loading layer first so onProgressChanged has something to hide
            // once the reload reaches 100.
            errorRefreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    webView.reload();
                }
            });

            loadingBackButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    finish();
                }
            });

            loadingFinishButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    finish();
                }
            });

            errorFinishButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    finish();
                }
            });

        }

        // Set Title
        titleView.setText(title);

        // Setting for WebView
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            mWebSettings.setDisplayZoomControls(false);
        }
        mWebSettings.setUseWideViewPort(true);
        // JavaScript is needed for the bridge object registered below; JS may open windows, but
        // multiple windows are disabled so such requests stay in this WebView.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources on API 21+.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        // The bridge's back callback always sends result 1 and finishes, the same as the agreement
        // close buttons.
        webView.addJavascriptInterface(new JSBridge(this, intentType,new JSBridge.OnBackListener() {
            @Override
            public void onClick(String result) {
                sendResultAndFinish();
            }
        }), "BiliJsObject");
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 11) {
            // These names are removed from the WebView's JavaScript interfaces on API 11+ so only
            // the bridge registered above stays reachable from page script.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        configureWebSettings(webView, mWebSettings);
        webView.loadUrl(mWebUrl);

    }

    /**
     * Produces {"result":"1"}; the put cannot realistically fail, but any exception is logged and
     * notifyResult still runs.
     */
    private void sendResultAndFinish(){
        JSONObject object = new JSONObject();
        try {
            object.put("result","1");

        }catch (Exception e){
            LogUtils.printExceptionStackTrace(e);
        }
        notifyResult(object);
    }

    /**
     * WebViewClient for WebView
     *
     */

    class MWebViewClient extends WebViewClient {

        /**
         * Finish loading page
         *
         * @param view
         * @param url
         * @return void
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // An error callback sets errorShown during the load, so the page is revealed only for
            // loads that saw no error; hasResult is recomputed on every clean finish.
            if (errorShown == false) {
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                if(url.contains("result")){
                    hasResult=true;
                }else {
                    hasResult=false;
                }
            } else {

                errorLayout.setVisibility(View.VISIBLE);

            }
            // Reset here so the next load starts clean even if onPageStarted is not called for it.
            errorShown = false;
            try {
                pageFinishTime = System.currentTimeMillis();
                long cost = pageFinishTime - pageStartTime;
                // Loads slower than two seconds are reported as timeouts outside webType 3; e.g.
                // start 1000 ms and finish 3500 ms gives cost 2500 and message "HttpTimeOut_2500"
                // with code 2.
                if (cost > 2000 && webType != 3) {
                    reporter = new CollectApi(context, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId,com.obratix.android.model.SdkConfig.gameId,"",
                            "1",com.obratix.android.model.SdkConfig.channel,com.obratix.android.model.SdkConfig.appId,"3");
                    reporter.reportWebLoad("0", view.getUrl(), 2, ("HttpTimeOut_" + cost));
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "2");
                    map.put("web_type", "0");
                    map.put("message", ("HttpTimeOut_" + cost));
                    map.put("web_loadurl", view.getUrl());
                    map.put("actionname", "webload");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "WebActivity", "web_load_finish", "", "1", map);
                }
            } catch (Throwable e) {

            }

        }

        /**
         * Per-load timestamps in milliseconds; start is set in onPageStarted and read back in
         * onPageFinished.
         */
        long pageStartTime = 0;
        long pageFinishTime = 0;
        /**
         * Start loading page
         *
         * @param view
         * @param url
         * @param favicon
         * @return void
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clears the previous load's error state so onPageFinished can reveal this page.
            errorShown = false;
            pageStartTime = System.currentTimeMillis();
        }

        /**
         * ReceivedError
         *
         * @param view
         * @param errorCode
         * @param description
         * @param failingUrl
         * @return void
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only host-lookup, connect and timeout errors schedule the delayed error page, but
            // every error code reaches the lines at the end that hide the WebView and show the
            // error layer at once.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT)
                showErrorPage();
            // Outside webType 3 the failure is reported twice: through CollectApi with the failing
            // URL, and as a custom event keyed "web_load_finish".
            if (webType != 3) {
                try {
                    reporter = new CollectApi(context, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId,com.obratix.android.model.SdkConfig.gameId,"",
                            "1",com.obratix.android.model.SdkConfig.channel,com.obratix.android.model.SdkConfig.appId,"3");
                    reporter.reportWebLoad("0", failingUrl, errorCode, description);
                    Map<String, String> map = new HashMap<>();
                    map.put("code", errorCode + "");
                    map.put("web_type", "0");
                    map.put("message", "onReceivedSslError");
                    map.put("web_loadurl", view.getUrl());
                    map.put("actionname", "webload");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "WebActivity", "web_load_finish", "", "1", map);
                } catch (Throwable e) {

                }
            }
            errorShown = true;
            view.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // The status code is read only on API 23+; 404 and 500 schedule the error page, while
            // other statuses are just reported and the page stays visible.
            if (Build.VERSION.SDK_INT >= 23) {
                int errorCode = errorResponse.getStatusCode();
                if (HttpURLConnection.HTTP_NOT_FOUND == errorCode || HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode)
                    showErrorPage();
                if (webType != 3) {
                    try {
                        reporter = new CollectApi(context, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId,com.obratix.android.model.SdkConfig.gameId,"",
                                "1",com.obratix.android.model.SdkConfig.channel,com.obratix.android.model.SdkConfig.appId,"3");
                        reporter.reportWebLoad("0", view.getUrl(), errorResponse.getStatusCode(), "onReceivedHttpError");
                        Map<String, String> map = new HashMap<>();
                        map.put("code", errorResponse.getStatusCode() + "");
                        map.put("web_type", "0");
                        map.put("message", "onReceivedHttpError");
                        map.put("web_loadurl", view.getUrl());
                        map.put("actionname", "webload");
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "WebActivity", "web_load_finish", "", "1", map);
                    } catch (Throwable e) {

                    }
                }
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Reported with the SSL primary error code as the code value when webType is not 3.
            if (webType != 3) {
                try {
                    reporter = new CollectApi(context, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId,com.obratix.android.model.SdkConfig.gameId,"",
                            "1",com.obratix.android.model.SdkConfig.channel,com.obratix.android.model.SdkConfig.appId,"3");
                    reporter.reportWebLoad("0", view.getUrl(), error.getPrimaryError(), "onReceivedSslError");
                    Map<String, String> map = new HashMap<>();
                    map.put("code", error.getPrimaryError() + "");
                    map.put("web_type", "0");
                    map.put("message", "onReceivedSslError");
                    map.put("web_loadurl", view.getUrl());
                    map.put("actionname", "webload");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "WebActivity", "web_load_finish", "", "1", map);
                } catch (Throwable e) {

                }
            }
            // Certificate errors cancel the load and show the error page
            try {
                super.onReceivedSslError(view, handler, error);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // Set so the following onPageFinished keeps the error layer showing instead of the
                // page.
                errorShown = true;
            } catch (Throwable e) {
                LogUtils.printThrowableStackTrace(e);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorShown = true;
            }

        }
    }

    /**
     * ChromeClient for WebView
     *
     */
    class MWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Scales WebView progress 0..100 to the window progress range 0..10000, e.g. 45
            // becomes 4500.
            WebActivity.this.setProgress(newProgress * 100);
            try {
                // The drawable is fetched on each callback, so a background swapped at runtime is
                // still picked up.
                if (loadingImage.getBackground() instanceof AnimationDrawable) {
                    loadingAnimation = (AnimationDrawable) loadingImage
                            .getBackground();
                }
            } catch (Throwable e) {

            }

            try {
                // At 100 the animation stops and the loading layer hides; any lower value restarts
                // it and shows the layer again, including during a reload.
                if (100 == newProgress) {
                    if (null != loadingAnimation) {
                        loadingAnimation.stop();
                    }
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (null != loadingAnimation) {
                        loadingAnimation.start();
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Below API 23 onReceivedHttpError gives no status code, so a page title containing
            // 404, 500 or Error is treated as an error page instead.
            if (Build.VERSION.SDK_INT < 23) {
                if (title.contains("404") || title.contains("500") || title.contains("Error"))
                    showErrorPage();
            }
        }
    }

    /**
     * Hides the WebView immediately, then shows the error layer after 100 ms on the main looper.
     * onPageFinished clears errorShown and makes the WebView visible, so a page-finished callback
     * arriving within that window is overridden and the error layer ends up showing.
     */
    private void showErrorPage() {
        webView.setVisibility(View.GONE);
        Handler hd = new Handler(Looper.getMainLooper());
        hd.postDelayed(new Runnable() {

            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorShown = true;
            }
        }, 100);

    }

    /**
     * Shared by the client callbacks: true between an error and the next onPageFinished or
     * onPageStarted.
     */
    private boolean errorShown = false;

    /**
     * super is not called, so for webType 3 or -1 the back key does nothing; type 0 returns
     * type_js "0" and types 1 or 2 return "2" when hasResult is set, otherwise an empty Intent.
     */
    @Override
    public void onBackPressed() {
        if (webType == 0) {
            if (hasResult) {
                Intent intent = new Intent();
                intent.putExtra("type_js", "0");
                setResult(WEBACFINISH_AGGREEN, intent);
                finish();
            } else {
                setResult(WEBACFINISH_AGGREEN, new Intent());
                finish();
            }
        }

        if (1 == webType
                || 2 == webType) {
            if (hasResult) {
                Intent intent = new Intent();
                intent.putExtra("type_js", "2");
                setResult(WEBACFINISH_AGGREEN, intent);
                finish();
            } else {
                setResult(WEBACFINISH_AGGREEN, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation with force true so the sizing follows the configuration just
        // delivered.
        applyOrientationLayout(newConfig.orientation, true);
    }

    @SuppressWarnings("deprecation")
    public static void goWebActivity(Activity aty, String webUrl, String title, int webType) {
        Intent intent = new Intent(aty, WebActivity.class);
        intent.putExtra(WEB_URL, webUrl);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(WEB_TYPE, webType);
        aty.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public static void goWebActivity(Activity aty, String webUrl, String title, int webType, int requestCode) {
        Intent intent = new Intent(aty, WebActivity.class);
        intent.putExtra(WEB_URL, webUrl);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(WEB_TYPE, webType);
        aty.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the JSON text under callingPid, then wakes every thread waiting on the monitor stored
     * for that pid. If pidWaitMap has no entry, synchronized on null throws a NullPointerException
     * that is caught and logged; the stored result and finish() still happen.
     */
    protected void notifyResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            ActivityHelper.pidResultMap.put(callingPid, jsonObject.toString());
        }
        Integer object=ActivityHelper.pidWaitMap.get(callingPid);
        try {
            synchronized (object) {
                object.notifyAll();
            }
        }catch (Exception e){
            LogUtils.printExceptionStackTrace(e);
        }
        finish();
    }

    private boolean isActive = true;
    @Override
    public void finish() {
        super.finish();
        // Marks the activity as closing so onDestroy skips writing agreement_message.
        isActive = false;
    }

    /**
     * Pid read from the "CallingPid" extra on the agreement path; keys both ActivityHelper maps
     * and stays 0 on the other path.
     */
    private int callingPid;
    private Bundle intentExtras;

    /**
     * Builds the query with no leading or trailing separator, so callers add "?" or "&"
     * themselves. Example:
     * game_id=G&merchant_id=M&server_id=S&version=1&timestamp=T&sdk_log_type=1&net=5.
     */
    private String buildQueryParams(){
        StringBuilder sb = new StringBuilder();
        sb.append("game_id"+"=").append(com.obratix.android.model.SdkConfig.gameId).append("&");
        sb.append("merchant_id"+"=").append(com.obratix.android.model.SdkConfig.merchantId).append("&");
        sb.append("server_id"+"=").append(com.obratix.android.model.SdkConfig.serverId).append("&");
        sb.append("version"+"=").append("1").append("&");
        // Uses SdkConfig's server time rather than the device clock, so each URL built carries the
        // time of that call.
        sb.append("timestamp"+"=").append(SdkConfig.getServerTime()).append("&");
        sb.append("sdk_log_type"+"=").append("1").append("&");
        sb.append("net"+"=").append("5");
        return sb.toString();
    }
}
