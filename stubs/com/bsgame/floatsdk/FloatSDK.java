/*
 * Stand-in for the float window SDK (com.bsgame.floatsdk.FloatSDK), outside code that can't be had here. The SDK
 * reaches it by name through BsSdkUtils.invokeFloatSdkMethod, so only the members it calls are here: getInstance,
 * register, init, show, hide, logout, destroy and version. show puts a plain floating placeholder over the game's
 * activity, hide hides it and destroy removes it; init keeps the signed-in uid, token and appId, logout clears them.
 */
package com.bsgame.floatsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatSDK {
    private static final FloatSDK instance = new FloatSDK();

    private Context appContext;
    private String uid;
    private String token;
    private String appId;
    private TextView placeholder;

    public static FloatSDK getInstance() {
        return instance;
    }

    public void register(Context context) {
        appContext = context.getApplicationContext();
    }

    public void init(Activity activity, String token, String appId, String uid) {
        this.token = token;
        this.appId = appId;
        this.uid = uid;
    }

    public void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (placeholder != null && placeholder.getContext() != activity) {
                    remove();
                }
                if (placeholder == null) {
                    placeholder = new TextView(activity);
                    placeholder.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
                    placeholder.setTextColor(Color.WHITE);
                    placeholder.setPadding(16, 16, 16, 16);
                    activity.addContentView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
                }
                placeholder.setText(uid == null ? "悬浮窗" : "悬浮窗 " + uid);
                placeholder.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hide(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (placeholder != null) {
                    placeholder.setVisibility(View.GONE);
                }
            }
        });
    }

    public void logout(Activity activity) {
        uid = null;
        token = null;
        appId = null;
    }

    public void destroy(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        });
    }

    public String version() {
        return "1.0";
    }

    private void remove() {
        if (placeholder != null && placeholder.getParent() != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
        placeholder = null;
    }
}
