/*
 * Shows a service or privacy agreement page in a WebView, taking the URL from SdkConfig according
 * to the "type" intent extra. onCreate binds the views, configures the WebView through
 * setupWebView and applyDisplayScaling, and installs a chrome client that drives the loading
 * animation and the title before it loads the URL. A load error, an SSL error, an error-looking
 * title or a missing connection hides the WebView and shows the error layout, through the shared
 * loadFailed flag. The refresh button reloads the page, and onDestroy detaches and destroys the
 * WebView.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class ObraTixAgreementActivity extends BaseActivity {

    public static final String TYPE_SERVICE = "type_service";
    public static final String TYPE_PRIVACY = "type_privacy";
    public static final String TYPE_BILI_SERVICE = "type_bili_service";
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private String url = "";
    private TextView titleView;
    private WebView webView;
    /**
     * Set by onReceivedTitle, onReceivedError, onReceivedSslError and the offline check.
     * onPageStarted clears it, and onPageFinished shows the error layout when it is set and then
     * clears it.
     */
    private boolean loadFailed;
    private ImageButton closeButton;
    private Context context;
    /**
     * The "type" extra; besides choosing the URL, it is sent as web_type in error reports.
     */
    private String type;
    private ImageView refreshButton;
    private ImageView loadingImage;
    /**
     * Taken from loadingImage's background on each progress callback when that background is an
     * AnimationDrawable; it stays null otherwise, and both the start and stop calls check for
     * null.
     */
    AnimationDrawable loadingAnimation = null;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView()
    {
        WebSettings webSettings = webView.getSettings();
        if (url.startsWith("file://")) {
            webSettings.setJavaScriptEnabled(false);
        } else {
            webSettings.setJavaScriptEnabled(true);
        }
        webSettings.setLoadsImagesAutomatically(true);

        // Default zoom by density: high gets FAR, medium MEDIUM, low CLOSE and anything else
        // MEDIUM. applyDisplayScaling sets the zoom again afterwards, so its choice is the one
        // that stays.
        switch (this.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:

                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;

            case DisplayMetrics.DENSITY_MEDIUM:

                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;

            case DisplayMetrics.DENSITY_LOW:

                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            default:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
        }

        // Medium and low densities get a default font size of 20; high, extra-high and every other
        // density get 16.
        switch (this.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:

                webSettings.setDefaultFontSize(16);
                break;

            case DisplayMetrics.DENSITY_MEDIUM:

                webSettings.setDefaultFontSize(20);
                break;

            case DisplayMetrics.DENSITY_LOW:

                webSettings.setDefaultFontSize(20);
                break;

            case DisplayMetrics.DENSITY_XHIGH:

                webSettings.setDefaultFontSize(16);
                break;
            default:
                webSettings.setDefaultFontSize(16);
                break;
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setDrawingCacheEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        // removeJavascriptInterface exists only from API 11; these three names are objects that
        // some older platform WebViews expose to page script on their own.
        if (Build.VERSION.SDK_INT >= 11)
        {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        applyDisplayScaling(webView, webSettings);
    }

    //为不同密度的手机做了不同的适配
    private void applyDisplayScaling(final WebView webView, final WebSettings webSettings)
    {
        // Reads the density from the default display; 240, 160 and 120 are the high, medium and
        // low values. For example, a 320 dpi extra-high screen ends with FAR here even though
        // setupWebView's default case gave it MEDIUM.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int densityDPI = metrics.densityDpi;
        if (densityDPI == 240)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == 160)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDPI == 120)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDPI == DisplayMetrics.DENSITY_XHIGH)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (densityDPI == DisplayMetrics.DENSITY_TV)
        {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }  else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Both branches keep text at 100% of its normal size; setTextZoom needs API 14.
        if (Build.VERSION.SDK_INT >= 14)
        {
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // The initial scale, in percent, rises with the display width in pixels: 720 exceeds 650
        // and gives 190, 480 exceeds 450 and gives 140, and exactly 300 passes no test and gives
        // 100.
        int width = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        if (width > 650){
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without an ObraTix instance the activity finishes before any view is bound, which leaves
        // webView null for onDestroy.
        if (ObraTix.getInstance() == null)
        {
            finish();
        }
        else
        {
            setContentView(ResourceIds.Layout2.agreement);
            context = this;
            webView = (WebView) findViewById(ResourceIds.Id.webView);
            titleView = (TextView) findViewById(ResourceIds.Id.titleView);
            closeButton = (ImageButton) findViewById(ResourceIds.Id.closeButton);
            type = getIntent().getStringExtra("type");
            // These four views are found by resource name through ResourceUtils, not through
            // ResourceIds.
            errorLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_linearLayoutError_ag"));
            loadingLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_linearLayoutLoad_ag"));
            refreshButton = (ImageView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_iv_error_refresh_captch_ag"));
            loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_iv_web_loading_ag"));
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    finish();
                }
            });


            setupWebView();

            // Shows the loading layout and hides the error layout before reloading; onPageStarted
            // then clears loadFailed for the new attempt.
            refreshButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    loadingLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    webView.reload();
                }
            });

            webView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int newProgress)
                {
                    // The WebView reports 0 to 100 and the activity progress scale is 0 to 10000,
                    // so 100 becomes 10000.
                    setProgress(newProgress * 100);

                    try
                    {
                        try
                        {
                            // If the background is not an AnimationDrawable, or anything here
                            // throws, loadingAnimation keeps its previous value.
                            if (loadingImage.getBackground() instanceof AnimationDrawable) {
                                loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                            }
                        }
                        catch (Throwable e)
                        {

                        }
                        // At 100 the animation stops, the loading layout hides and the page title
                        // is copied, then cleared if it contains 404, 500 or Error. A null title
                        // makes contains throw, and the outer catch only logs that.
                        if (newProgress == 100) {
                            if (loadingAnimation != null) {
                                loadingAnimation.stop();//停止动画
                            }
                            loadingLayout.setVisibility(View.GONE);
                            titleView.setText(webView.getTitle());
                            if (webView.getTitle().contains("404") || webView.getTitle().contains("500") || webView.getTitle().contains("Error")) {
                                titleView.setText("");
                            }
                        } else {
                            // Any progress below 100 restarts the animation and shows the loading
                            // layout again.
                            if (loadingAnimation != null) {
                                loadingAnimation.start();//播放动画
                            }
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title)
                {
                    super.onReceivedTitle(view, title);
                    try
                    {
                        if (title != null)
                        {
                            // 标题含错误码时视为加载失败
                            if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                                // Hiding the WebView and setting loadFailed here keeps
                                // onPageFinished from making the page visible again.
                                view.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                loadFailed = true;
                                titleView.setText("");
                            }
                        }
                    }
                    catch (Throwable e)
                    {

                    }
                }

            });
            webView.setWebViewClient(new MWebViewClient());

            // The three checks are independent; a type matching none of them leaves url empty, and
            // that empty string is what gets loaded.
            if (TextUtils.equals(type, TYPE_SERVICE))
            {
                url = SdkConfig.getInstance().getUserAgreementUrl();
            }

            if (TextUtils.equals(type, TYPE_PRIVACY))
            {
                url = SdkConfig.getInstance().getBiliPrivacyUrl();
            }

            if (TextUtils.equals(type, TYPE_BILI_SERVICE))
            {
                url = SdkConfig.getInstance().getBiliLicenceUrl();
            }

            webView.loadUrl(url);

            try
            {
                // Runs after loadUrl has been issued; when there is no connection the error layout
                // appears at once, and any throwable from the check is ignored.
                if (!SdkBootstrap.utils.isConnectingToInternet(context))
                {
                    titleView.setText("");
                    loadFailed = true;
                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
            catch (Throwable e)
            {

            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses any progress dialog that LoadingDialog still holds.
        LoadingDialog.dismissProgress();

        super.onDestroy();

        if (webView != null)
        {
            try
            {
                // The WebView is removed from its parent before destroy so the view hierarchy no
                // longer refers to it; any failure during teardown is swallowed.
                if (webView.getParent() != null)
                {
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    parent.removeView(webView);
                }

                webView.destroy();

                webView = null;
            }
            catch (Throwable e)
            {

            }
        }
    }

    /**
     * Rebuilt on each load or SSL error by MWebViewClient and used to send that single report.
     */
    CollectApi errorReporter;
    class MWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every navigation, including link clicks, loads into this same WebView and is not
            // handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Sets the final visibility from loadFailed, then clears it so the next load starts
            // clean.
            if (!loadFailed)
            {
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
            else
            {
                errorLayout.setVisibility(View.VISIBLE);
            }
            loadFailed = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Clears any failure left from an earlier load as each new page starts.
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            try {
                // Merchant, app, server, channel and version come from the static fields of the
                // model SdkConfig, not from the api SdkConfig used for URLs.
                errorReporter = new CollectApi(context,
                        com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.appId, com.obratix.android.model.SdkConfig.serverId, "", "1", com.obratix.android.model.SdkConfig.channel,
                        com.obratix.android.model.SdkConfig.sdkVersion,  "3");
                errorReporter.reportWebLoad("" + type, failingUrl, errorCode, description);

                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "" + errorCode);
                map.put("web_type", "" + type);
                map.put("message", "onReceivedSslError");
                map.put("web_loadurl", view.getUrl());
                map.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", map);
            }
            catch (Throwable e)
            {

            }
            // These UI changes sit outside the try, so the error view appears even when reporting
            // fails.
            titleView.setText("");
            loadFailed = true;
            view.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @SuppressLint("NewApi") @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError)
        {
            try
            {
                errorReporter = new CollectApi(context,
                        com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.appId, com.obratix.android.model.SdkConfig.serverId, "", "1", com.obratix.android.model.SdkConfig.channel,
                        com.obratix.android.model.SdkConfig.sdkVersion, "3");
                // Reports the primary SSL error code in place of a load error code, together with
                // the current URL.
                errorReporter.reportWebLoad("" + type, webView.getUrl(), sslError.getPrimaryError(), "onReceivedSslError");

                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "" + sslError.getPrimaryError());
                map.put("web_type", "" + type);
                map.put("message", "onReceivedSslError");
                map.put("web_loadurl", webView.getUrl());
                map.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", map);
            }
            catch (Throwable e)
            {

            }

            // 证书错误时取消加载并显示错误页
            try
            {
                // The default handler cancels the load. Whether it returns or throws, the WebView
                // is hidden, the error layout shown and loadFailed set; in the throwing case the
                // throwable is also logged.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadFailed = true;
            }
            catch (Throwable e)
            {
                LogUtils.printThrowableStackTrace(e);
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadFailed = true;
            }
        }
    }
}
