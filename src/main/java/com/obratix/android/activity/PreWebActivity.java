/*
 * Opens a full-screen WebView with JavaScript on for the url carried in the intent, started for a
 * result by goWebActivity. A PreJSBridge bound to this activity is exposed to the page as
 * "BiliJsObject". When it calls back, the activity sets RESULT_OK and closes, and the caller
 * receives that under its own requestCode.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page a login answer asks for (its "dispatch_path"); the page closes it through
 * BiliJsObject.finishWithResult.
 */
public class PreWebActivity extends BaseActivity implements PreJSBridge.IJsBradgeCallBack {

    public static void goWebActivity(Activity activity, int requestCode, String url) {
        Intent intent = new Intent(activity, PreWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PreJSBridge(this), "BiliJsObject");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onJsBradgeCallBack() {
        // Only this path sets RESULT_OK; leaving by Back returns the default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }
}
