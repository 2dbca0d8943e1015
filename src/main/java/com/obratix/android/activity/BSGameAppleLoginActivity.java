/*
 * Shows Apple's sign-in page in a WebView and returns the authorization code to the calling
 * activity. goWebActivity starts it for a result with a client id and redirect URI. onCreate
 * builds the authorize URL, which asks for the code in the URL fragment, and wires up the loading,
 * error and title views. The chrome client and MWebViewClient share the hasLoadError flag to
 * decide whether the page or the error view is shown, and they report every load error.
 * shouldOverrideUrlLoading parses each URL's fragment. A non-empty code goes back with result code
 * APPLE_LOGIN_CODE, while a cancel or an empty code ends the screen with a toast.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;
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
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BSGameAppleLoginActivity  extends BaseActivity {

    /**
     * The same value serves as the request code in goWebActivity and as the result code on
     * success, so the caller matches it in both places.
     */
    public static int APPLE_LOGIN_CODE = 100000;
    private WebView webView;
    CollectApi webReporter;
    private String pageUrl = "";
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private ImageView loadingImage;
    AnimationDrawable animation = null;
    private TextView titleView;
    private ImageButton closeButton;
    private ImageView refreshButton;
    private String loginType;
    private Context context;
    /**
     * Set when a title check, the network check or a load error marks the page as failed.
     * onPageFinished reads it to pick the page or the error view, then clears it, and
     * onPageStarted also clears it.
     */
    private boolean hasLoadError;
    /**
     * Holds the parameters of the latest URL fragment and is cleared at the start of each
     * shouldOverrideUrlLoading call.
     */
    HashMap<String, String> callbackParams = new HashMap<String, String>();
    String redirectUri;

    String clientId;



    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(){
        // javascript stays off for local file pages
        WebSettings webSettings = this.webView.getSettings();
        if (pageUrl.startsWith("file://")){
            webSettings.setJavaScriptEnabled(false);
        }
        else
        {
            webSettings.setJavaScriptEnabled(true);
        }

        webSettings.setLoadsImagesAutomatically(true);

        // zoom and font size depend on the screen density
        int screenDensity = this.getResources().getDisplayMetrics().densityDpi;
        // Any density other than low, medium or high keeps MEDIUM; for example, a 320 dpi screen
        // matches no case.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);

        // Low and medium density get size 20; every other density, including high and extra-high,
        // gets 16.
        int defaultFontSize = 16;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW: // LDPI
                defaultFontSize = 20;
                break;
            case 0x00a0: // MDPI
                defaultFontSize = 20;
                break;

            case 0x00f0: // HDPI
                defaultFontSize = 16;
                break;
            case DisplayMetrics.DENSITY_XHIGH: // XHDPI
                defaultFontSize = 16;
                break;
            default:
                defaultFontSize = 16;
                break;
        }
        webSettings.setDefaultFontSize(defaultFontSize);

        webSettings.setDomStorageEnabled(true);

        // disable all plugins
        webSettings.setPluginState(WebSettings.PluginState.OFF);

        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setDrawingCacheEnabled(true);

        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);

        // Removes the web view's JavaScript interfaces with these names, so page script cannot
        // call them; only on API 11 and above.
        if(Build.VERSION.SDK_INT >= 11)
        {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

    }


    /**
     * On success the caller gets request code and result code both equal to APPLE_LOGIN_CODE, with
     * the code in the apple_code extra.
     */
    public static void goWebActivity(Activity context,String clientId,String redirectUri){
        Intent webIntent = new Intent(context, BSGameAppleLoginActivity.class);
        webIntent.putExtra("clientId",clientId);
        webIntent.putExtra("redirectUri",redirectUri);
        context.startActivityForResult(webIntent,APPLE_LOGIN_CODE);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an ObraTix instance the screen closes before any view or web page is set up.
        if(ObraTix.getInstance() == null) {
            finish();
            return;
        }
        
        setContentView(ResourceIds.Layout2.appleLogin);

        context = this;

        webView = (WebView) findViewById(ResourceIds.Id.webView);
        titleView = (TextView) findViewById(ResourceIds.Id.title);
        closeButton = (ImageButton)findViewById(ResourceIds.Id.closeButton);
        // goWebActivity does not set the type extra, so loginType is null unless another caller
        // supplies it. It is used only in error reports, where the "" prefix turns null into
        // "null".
        loginType = this.getIntent().getStringExtra("type");

        errorLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_linearLayoutError_ag"));
        loadingLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_linearLayoutLoad_ag"));
        refreshButton = (ImageView)findViewById(ResourceUtils.getIdentifierAny(context, "obratix_iv_error_refresh_captch_ag"));
        loadingImage = (ImageView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_iv_web_loading_ag"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        configureWebView();

        // Refresh shows the loading view and hides the error view before reloading; onPageStarted
        // then clears hasLoadError for the new load.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity progress runs from 0 to 10000, so the 0–100 value is scaled by 100; for
                // example, 42 becomes 4200.
                setProgress(newProgress * 100);
                try {
                    // The animation is read again from the loading image's background on each
                    // event. If that background is not an AnimationDrawable, animation stays null
                    // and start/stop are skipped.
                    if (loadingImage.getBackground() instanceof AnimationDrawable) {
                        animation = (AnimationDrawable) loadingImage.getBackground();
                    }
                } catch (Throwable e) {
                }
                try {
                    if (newProgress == 100) {
                        if (animation != null) {
                            animation.stop();
                        }
                        loadingLayout.setVisibility(View.GONE);
                        titleView.setText(webView.getTitle());
                        // A title containing 404, 500 or Error counts as an error page, so the
                        // title text is blanked.
                        if(webView.getTitle().contains("404") || webView.getTitle().contains("500") || webView.getTitle().contains("Error")){
                            titleView.setText("");
                        }
                    } else {
                        if (animation != null) {
                            animation.start();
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
                try {
                    // Uses the same title test as the progress handler, but here it hides the
                    // page, shows the error view and sets hasLoadError so onPageFinished keeps the
                    // error view.
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        view.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        hasLoadError = true;
                        titleView.setText("");
                    }
                } catch (Throwable e) {
                }
            }
        });

        try {
            clientId = this.getIntent().getStringExtra("clientId");
            redirectUri = this.getIntent().getStringExtra("redirectUri");
            // response_mode=fragment makes the code arrive after # in the redirect URL, where
            // shouldOverrideUrlLoading parses it. clientId and redirectUri are appended exactly as
            // received.
            pageUrl = com.obratix.android.api.SdkConfig.getInstance().getAppleAuthUrl()+"?client_id="+clientId+"&redirect_uri="+redirectUri+"&response_type=code&response_mode=fragment";
        }catch (Throwable s){

            // finish only asks for the screen to close; onCreate goes on and loads pageUrl below,
            // which may still be empty.
            finish();
            ToastUtils.showToast(context,"苹果登录失败");

        }
        
        webView.setWebViewClient(new MWebViewClient());


        webView.loadUrl(pageUrl);

        try {
            // Runs right after the load starts. When offline, the error view is shown at once
            // without waiting for the web view to report a failure.
            if (!SdkBootstrap.utils.isConnectingToInternet(context)) {
                titleView.setText("");
                hasLoadError = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }catch (Throwable s){

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The web view is removed from its parent before destroy, and the field is set to null;
        // any exception here is swallowed.
        if (webView != null) {
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }

                webView.destroy();
                webView = null;
            } catch (Throwable t){
            }
        }
    }


    class MWebViewClient extends WebViewClient{


        @Override
        public void onPageFinished(WebView webView, String s) {
            // The view is chosen from the flag set during this load, and the flag is then reset so
            // the next load starts clear.
            if (!hasLoadError) {
                webView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
            hasLoadError = false;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Clearing here keeps an error flagged before this page started from carrying over to
            // it.
            hasLoadError = false;
        }

        @Override
        public void onReceivedError(WebView webView, int status, String message, String url) {

            // Reporting is best effort: any throwable from building or sending the reports is
            // swallowed, so the error view below is still shown.
            try {
                webReporter = new CollectApi(context, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
                webReporter.reportWebLoad(""+loginType,url, status,message);
                Map<String, String> map = new HashMap<String,String>();
                map.put("code",""+status);
                map.put("web_type",""+loginType);
                map.put("message",message);
                map.put("web_loadurl",url);
                map.put("actionname","webload");
                // The same fields are also sent to BaseSDKConnectManager as a web_load_finish
                // custom event.
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "",  "1", map);
            } catch (Throwable ignored) {

            }
            titleView.setText("");
            hasLoadError = true;
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            try {
                webReporter = new CollectApi(context, SdkConfig.merchantId, SdkConfig.appId, SdkConfig.serverId, "", "1", SdkConfig.channel, SdkConfig.sdkVersion, "3");
                webReporter.reportWebLoad(""+loginType,webView.getUrl(), sslError.getPrimaryError(),"onReceivedSslError");
                Map<String, String> map = new HashMap<String,String>();
                map.put("code",""+sslError.getPrimaryError());
                map.put("web_type",""+loginType);
                map.put("message","onReceivedSslError");
                map.put("web_loadurl",webView.getUrl());
                map.put("actionname","webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "",  "1", map);
            } catch (Throwable ignored) {

            }

            // Outside the extreme-test mode every SSL error cancels the load. In that mode,
            // primary error 5 is also cancelled, and any other error goes to the base handling
            // while the error view is shown.
            if(!com.obratix.android.api.SdkConfig.getInstance().isLoginExtremeTest()){
                sslErrorHandler.cancel();
            }else {

                try {
                    if (sslError.getPrimaryError() == 5) {
                        sslErrorHandler.cancel();
                    } else {
                        // The base WebViewClient implementation cancels the load, so the page is
                        // hidden and the error view shown.
                        super.onReceivedSslError(webView, sslErrorHandler, sslError);
                        webView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        hasLoadError = true;
                    }
                } catch (Throwable e) {
                    // If that branch throws, the error view is still shown and the flag set, just
                    // as on the normal path.
                    LogUtils.printThrowableStackTrace(e);
                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    hasLoadError = true;
                }

            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {

                // Cleared on every navigation so keys from an earlier URL cannot pass the checks
                // below.
                callbackParams.clear();

                // the authorization result comes back in the URL fragment
                String[] result = url.split("#");

                // Only the text between the first and second # is parsed; a URL without # skips
                // all handling and is simply loaded.
                if(result.length > 1){

                    String tempString = result[1];

                    String[] paramSplit = tempString.split("&");

                    // For example, fragment code=abc&state=x gives {code=abc, state=x}; a value
                    // with another = keeps only the text up to it, so a=b=c stores b.
                    for (int i = 0;i < paramSplit.length;i ++){

                        String temp = paramSplit[i];

                        // A parameter without "=" is stored with an empty value. A
                        // repeated key keeps its last value.
                        String[] keyValue = temp.split("=", -1);
                        callbackParams.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");

                    }


                    // A user cancel closes the screen with a toast and sets no result, and it wins
                    // over a code in the same fragment.
                    if(callbackParams.containsKey("error") && TextUtils.equals("user_cancelled_authorize",callbackParams.get("error"))){     //用户取消授权

                        finish();


                        ToastUtils.showToast(context,"取消苹果登录");

                    }else if(callbackParams.containsKey("code")){
                        // The intent's target class is never started; the intent only carries the
                        // apple_code extra back through setResult. An empty code closes the screen
                        // with a failure toast.
                        if(!TextUtils.isEmpty(callbackParams.get("code"))){

                                Intent intent = new Intent(context, Login_RegActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("apple_code", callbackParams.get("code"));
                                intent.putExtras(bundle);
                                setResult(APPLE_LOGIN_CODE,intent);
                                finish();

                        }else {

                            finish();
                            ToastUtils.showToast(context,"苹果登录失败");

                        }
                    }
                }
            }catch (Throwable s){

                // Any exception while parsing closes the screen with a failure toast.
                finish();

                ToastUtils.showToast(context,"苹果登录失败");
            }


            // Every URL, including the redirect that carries the code, is loaded into this same
            // web view, and true is returned. At this point finish has only been requested.
            view.loadUrl(url);
            return true;
        }
    }

}
