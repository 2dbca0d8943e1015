package com.obratix.android.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.obratix.android.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One-click sign-in is offered when an app of the config's relative_apps (which can confirm the sign-in) is
 * installed.
 */
public class BiliOneClickChecker {

    public boolean checkOneClickLogin(Activity activity, CollectApi reporter) {
        try {
            JSONArray apps = new JSONArray(SdkConfig.getInstance().getRelativeApps());
            for (int i = 0; i < apps.length(); i++) {
                try {
                    activity.getPackageManager().getPackageInfo(apps.getString(i), 0);
                    return true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return false;
    }
}
