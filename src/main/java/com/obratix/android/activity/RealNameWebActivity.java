/*
 * Shows a real-name verification web page inside a dialog-style activity and turns the page's
 * JavaScript messages into an activity result for the screen that launched it. A caller starts it
 * through goWebActivity, which packs the caller's bundle, request code, page type, uid and access
 * key into the intent. onCreate clears cookies, builds the page URL from the configured base plus
 * a query string, and hands it to initViews, which finds the views, sizes the window, attaches the
 * JavaScript bridge and configures the WebView before loading. The bridge calls back into
 * onJsBradgeCallBack, and handleJsMessage then sets a result and finishes. Two client classes
 * share the loadFailed flag to switch between the page, a loading overlay and an error layout.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the bridge's callback, so JavaScript messages from the page arrive in
 * onJsBradgeCallBack.
 */
public class RealNameWebActivity extends BaseActivity implements RealNameJSBridge.IJsBradgeCallBack {

    public static final int RESULT_CODE_LOGIN_REG = 11001;
    public static final int RESULT_CODE_TOURIST = 11002;
    /**
     * pageType values. handleJsMessage compares the launch intent's "pageType" extra against these
     * to decide whether it builds a result and which target class that result names.
     */
    public static final String TYPE_LOGIN_REG = "type_login_reg";
    public static final String TYPE_LOGIN_TOURIST = "type_login_tourist";
    /**
     * Values written under the "type" extra of the result intent, one for each message outcome
     * handled in handleJsMessage.
     */
    public static final String BACK_TYPE_SUCCESS = "back_type_success";
    public static final String BACK_TYPE_LIMIT = "back_type_limit";
    public static final String BACK_TYPE_ANTI = "back_type_anti";
    private FrameLayout webContainer;
    private WebView webView;
    private String pageType;
    /**
     * Set to true by the error callbacks, cleared by onPageStarted, and read and then cleared by
     * onPageFinished to choose between showing the page and showing the error layout.
     */
    private boolean loadFailed;
    private ImageView loadingImage;
    /**
     * Filled lazily in onProgressChanged from the loading image's background. It stays null if
     * that background is not an AnimationDrawable, and the start and stop calls skip it in that
     * case.
     */
    AnimationDrawable loadingAnimation = null;
    private RelativeLayout errorLayout;
    private ImageButton errorBackButton;
    private ImageButton errorFinishButton;
    private ImageView errorRefreshButton;
    private Button errorBackTextButton;
    private ImageButton loadingFinishButton;
    private ImageButton loadingBackButton;
    private RelativeLayout loadingLayout;

    /**
     * Assigned in onCreate and passed to the reporter that each load error creates.
     */
    Context context;
    /**
     * Replaced by a new instance on every load or SSL error, so it only ever holds the most recent
     * reporter.
     */
    CollectApi realNameReporter;

    /**
     * The empty body does not call super, so the back key does nothing and the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Reads the "uid" and "access_key" extras that goWebActivity stores. StringBuilder.append
     * writes a missing extra as the text "null". The timestamp is taken on each call, so every URL
     * is different. If an exception is thrown, the partly built string is returned.
     */
    private String buildQueryString() {
        StringBuilder builder = new StringBuilder();
        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            builder.append("?")
                    .append("uid=").append(getIntent().getStringExtra("uid")).append("&")
                    .append("user_token=").append(getIntent().getStringExtra("access_key")).append("&")
                    .append("game_id=").append(com.obratix.android.model.SdkConfig.gameId).append("&")
                    .append("merchant_id=").append(com.obratix.android.model.SdkConfig.merchantId).append("&")
                    .append("server_id=").append(com.obratix.android.model.SdkConfig.serverId).append("&")
                    .append("timestamp=").append(timestamp);
        } catch (Throwable e) {

        }
        return builder.toString();
    }

    /**
     * When model is false, the orientation argument is ignored and the current configuration is
     * read. Landscape gives 490x320 dp and portrait gives 320x446 dp; at density 2.0 landscape
     * becomes 980x640 px. Any other orientation value leaves the size unchanged. webContainer must
     * already be set, so this runs only after initViews.
     */
    private void updateWindowSize(int orientation, boolean model) {
        try {
            if (!model) {
                orientation = getResources().getConfiguration().orientation;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webContainer.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                webContainer.setLayoutParams(layoutParams);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 446, getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                webContainer.setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation with model true, because newConfig already carries the value
        // the window should follow.
        updateWindowSize(newConfig.orientation, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes before a layout is inflated or a URL is built when the getInstance() singleton
        // is absent.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Stops taps outside the dialog window from finishing the activity. onTouchEvent also
            // consumes such taps.
            setFinishOnTouchOutside(false);
        }
        // The page opens with no cookies from an earlier session. onDestroy clears them again.
        clearCookies(this);
        setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_real_name_web"));
        context=this;

        pageType = getIntent().getStringExtra("pageType");
        // Takes the base URL from the api SdkConfig singleton and the query values from the static
        // fields of the model SdkConfig. setContentView must run first because initViews looks up
        // views in that layout.
        String url = SdkConfig.getInstance().getRealNameUrl() + buildQueryString();
        initViews(url);
    }

    /**
     * API 21 and later clear cookies through CookieManager and flush them. Older APIs create a
     * CookieSyncManager first, as those platform versions require, and sync after removal. Any
     * failure is only logged.
     */
    private void clearCookies(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable);
        }
    }

    /**
     * Default zoom follows screen density: 240 (hdpi) and xhigh and tv densities give FAR, 160
     * gives MEDIUM and 120 gives CLOSE. Any other density, for example 480, falls through to
     * MEDIUM.
     */
    private void configureZoom(WebView webView, WebSettings settings) {
        int densityDpi = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;

        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= 14) {
            // A text zoom of 100 keeps page text at its own size whatever the system font scale
            // is.
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Width in pixels of the default display in its current orientation. For example, 1080 is
        // above 650 and gives scale 190, 480 is above 450 and gives 140, and exactly 300 is not
        // above 300, so it gives 100.
        int width = wm.getDefaultDisplay().getWidth();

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
     * Views are found by resource name through ResourceUtils. Each of these ids has to exist in
     * the inflated layout, because the visibility calls below dereference the results without a
     * null check.
     */
    private void initViews(String url) {

        webContainer = (FrameLayout) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_fl_realname_web"));

        loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_iv_web_loading"));

        errorLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_error_captch"));
        errorBackButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_error_back_captch"));
        errorFinishButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_error_finish_captch"));
        errorRefreshButton = (ImageView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_iv_error_refresh_captch"));
        errorBackTextButton = (Button) findViewById(ResourceUtils.getIdentifierAny(this, "bagamesdk_b_error_back_captch"));

        loadingLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_layoutLoading_web"));
        loadingBackButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_loading_back"));
        webView = (WebView) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_web_webview_real_name"));
        loadingFinishButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(this, "obratix_ib_loading_finish"));

        // Hides the back and finish buttons on the loading and error layouts. No listeners are
        // attached to them here.
        loadingBackButton.setVisibility(View.INVISIBLE);
        errorBackButton.setVisibility(View.INVISIBLE);
        errorBackTextButton.setVisibility(View.INVISIBLE);
        errorFinishButton.setVisibility(View.INVISIBLE);
        loadingFinishButton.setVisibility(View.INVISIBLE);

        // Refresh shows the loading overlay and reloads. The reload runs onPageStarted, which
        // clears loadFailed, so onPageFinished can show the page again if the reload succeeds.
        errorRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });


        // The -1 is ignored because model is false, so the size follows the current orientation.
        updateWindowSize(-1, false);

		// Registered before loadUrl so the first page can call the bridge. The bridge receives
		// this activity as its callback.
		webView.addJavascriptInterface(new RealNameJSBridge(this), "BiliJsObject");

        // Settings and clients are applied before loadUrl so that the first load uses them.
        configureWebView();
        webView.loadUrl(url);
    }

    /**
     * The event's coordinates count as outside when they go past the decor view's bounds by more
     * than the window touch slop. For example, with slop 16 and width 1000, x = 1010 is inside and
     * x = 1020 is outside.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decor = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes an ACTION_DOWN outside the window so the dialog stays open. Every other event
        // goes to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setUseWideViewPort(true);
        // JavaScript has to be enabled for the page to reach the bridge registered in initViews.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists from API 21 on, which is why this call is
            // inside the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Runs last, so its default zoom and initial scale are set after wide viewport and
        // overview mode are already on.
        configureZoom(webView, webSettings);
    }

    /**
     * 处理JS标准message
     */
    private void handleJsMessage(String response) {
        // Input that is not JSON throws, and the outer catch ignores it, leaving the activity open
        // with no result set.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString gives an empty string when "type" is missing, so no branch matches and
            // nothing happens.
            String type = jsonObject.optString("type");
            // Type "0" ends the flow only for the two known page types. Any other pageType leaves
            // the activity open.
            if (TextUtils.equals("0", type)) {
                if (TextUtils.equals(pageType, TYPE_LOGIN_REG)) {
                    // The result intent carries every launch extra (uid, access_key, pageType and
                    // requestCode) plus "type". The result code is the "requestCode" extra, which
                    // defaults to -1, the value of Activity.RESULT_OK.
                    Intent data = new Intent(RealNameWebActivity.this, Login_RegActivity.class);
                    data.putExtras(getIntent().getExtras());
                    data.putExtra("type", BACK_TYPE_SUCCESS);
                    setResult(getIntent().getIntExtra("requestCode", -1), data);
                    finish();
                } else if (TextUtils.equals(pageType, TYPE_LOGIN_TOURIST)) {
                    Intent data = new Intent(RealNameWebActivity.this, TouristActivity.class);
                    data.putExtras(getIntent().getExtras());
                    data.putExtra("type", BACK_TYPE_SUCCESS);
                    setResult(getIntent().getIntExtra("requestCode", -1), data);
                    finish();
                }
            } else if (TextUtils.equals("1", type)) {
                String message = jsonObject.getString("message");
                if (TextUtils.equals(pageType, TYPE_LOGIN_REG)) {
                    Intent data = new Intent(RealNameWebActivity.this, Login_RegActivity.class);
                    data.putExtras(getIntent().getExtras());
                    data.putExtra("type", BACK_TYPE_LIMIT);
                    data.putExtra("message", message);
                    setResult(getIntent().getIntExtra("requestCode", -1), data);
                    finish();
                }
            } else if (TextUtils.equals("2", type)) {
                // A non-numeric "code" throws NumberFormatException, and the inner catch swallows
                // it. Only these four codes produce a result; any other code leaves the activity
                // open.
                try {
                    String jsonCode = jsonObject.getString("code");
                    int code = Integer.valueOf(jsonCode);
                    if (code == 500034 || code == 500035
                            || code == 500037 || code == 500038) {
                        String message = jsonObject.getString("message");
                        if (TextUtils.equals(pageType, TYPE_LOGIN_REG)) {
                            Intent data = new Intent(RealNameWebActivity.this, Login_RegActivity.class);
                            data.putExtras(getIntent().getExtras());
                            data.putExtra("type", BACK_TYPE_ANTI);
                            data.putExtra("code", code);
                            data.putExtra("message", message);
                            setResult(getIntent().getIntExtra("requestCode", -1), data);
                            finish();
                        } else if (TextUtils.equals(pageType, TYPE_LOGIN_TOURIST)) {
                            Intent data = new Intent(RealNameWebActivity.this, TouristActivity.class);
                            data.putExtras(getIntent().getExtras());
                            data.putExtra("type", BACK_TYPE_ANTI);
                            data.putExtra("code", code);
                            data.putExtra("message", message);
                            setResult(getIntent().getIntExtra("requestCode", -1), data);
                            finish();
                        }
                    }
                } catch (Throwable throwable) {

                }
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * The caller's bundle is copied in first, so the explicit extras that follow replace any keys
     * with the same names. The request code is stored as an extra because handleJsMessage uses it
     * as the result code.
     */
    public static void goWebActivity(Activity activity, Bundle bundle, int requestCode, String pageType, String uid, String accessToken) {
        Intent intent = new Intent(activity, RealNameWebActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("pageType", pageType);
        intent.putExtra("uid", uid);
        intent.putExtra("access_key", accessToken);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onJsBradgeCallBack(String message) {
        // Every bridge message goes through handleJsMessage, which decides whether the activity
        // sets a result and finishes.
        handleJsMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is removed from its parent before destroy() and then set to null. Errors in
        // this teardown are swallowed, so the cookie clearing below still runs.
        if (webView != null) {
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
            } catch (Throwable throwable) {

            }
        }
        clearCookies(this);
    }

    /**
     * For each load, onPageStarted clears loadFailed, an error callback may set it, and
     * onPageFinished shows either the page or the error layout and then clears the flag for the
     * next load.
     */
    class MWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished also runs after a failed load, so the flag keeps the error layout
            // visible instead of showing the page.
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
            try {
                // Builds the reporter from the current static config values. The error is sent
                // both to it and as a custom "web_load_finish" event. Any reporting exception is
                // swallowed, so the error UI below is always shown.
                realNameReporter = new CollectApi(context, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.gameId, "", "1", com.obratix.android.model.SdkConfig.channel, com.obratix.android.model.SdkConfig.sdkVersion, "3");
                realNameReporter.reportWebLoad("realName",failingUrl,errorCode,description);
                Map<String, String> customParams = new HashMap<>();
                customParams.put("code", "" + errorCode);
                customParams.put("web_type", "realName");
                customParams.put("message", "onReceivedSslError");
                customParams.put("web_loadurl", view.getUrl());
                customParams.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", customParams);
            }catch (Throwable throwable){

            }

            // The flag is set after the views change so that the later onPageFinished keeps the
            // error layout shown.
            loadFailed = true;
            view.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {

            try {
                // Reports the SSL error the same way as a load error, using the primary error code
                // and the current URL of the view.
                realNameReporter = new CollectApi(context, com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.gameId, "", "1", com.obratix.android.model.SdkConfig.channel, com.obratix.android.model.SdkConfig.sdkVersion, "3");
                realNameReporter.reportWebLoad("realName",view.getUrl(),error.getPrimaryError(),"onReceivedSslError");
                Map<String, String> customParams = new HashMap<>();
                customParams.put("code", "" + error.getPrimaryError());
                customParams.put("web_type", "realName");
                customParams.put("message", "onReceivedSslError");
                customParams.put("web_loadurl", view.getUrl());
                customParams.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", customParams);
            }catch (Throwable throwable){

            }
            // Certificate errors are not accepted; the default handling cancels the load
            try {
                super.onReceivedSslError(view, handler, error);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadFailed = true;
            } catch (Throwable throwable) {
                // If the default handling throws, the exception is logged and the same error
                // layout is shown with the same flag value, so the UI ends in the same state on
                // both paths.
                LogUtils.printThrowableStackTrace(throwable);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadFailed = true;
            }

        }
    }

    /**
     * Drives the loading overlay from load progress and starts or stops its animation.
     */
    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Activity progress runs from 0 to 10000, so WebView progress 0–100 is multiplied by
            // 100. For example, 42 becomes 4200.
            RealNameWebActivity.this.setProgress(newProgress * 100);
            // The background is read on every progress callback, so loadingAnimation picks it up
            // on the first call.
            try {
                if (loadingImage.getBackground() instanceof AnimationDrawable) {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                }
            } catch (Throwable throwable) {

            }

            try {
                // Only a progress of exactly 100 hides the overlay and stops the animation. Any
                // lower value shows the overlay again and restarts the animation, including during
                // a reload.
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
