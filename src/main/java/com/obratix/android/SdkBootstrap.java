/*
 * Sets up the SDK's shared static services from an Activity, then lets classes from a jar bundled
 * in the assets replace three of them. initSdk first fills every field with built-in
 * implementations and loads the config. It then copies DExt.jar from the assets into the app's
 * files directory and opens it with a DexClassLoader whose parent is the activity's class loader.
 * Finally it swaps constant, utils and authApi for the jar's classes. initLoginHelper only binds
 * loginHelper again to another activity.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.obratix.android.api.AuthApi;
import com.obratix.android.api.IAuthApi;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.helper.LoginHelper;
import com.obratix.android.helper.SdkHelper;
import com.obratix.android.utils.BsSdkUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdkBootstrap {
    /**
     * Other code reads these static fields, so they stay null until initSdk or initLoginHelper has
     * run.
     */
    public static IConstant constant;
    public static IUtils utils;
    public static IAuthApi authApi;
    public static LoginHelper loginHelper;
    public static SdkHelper sdkHelper;
    public static SdkConfig apiBase;

    @SuppressLint("NewApi")
    public static void initSdk(Activity activity) {
        // Defaults are assigned first, so every field has a value even if the jar cannot be copied
        // or its classes cannot be loaded.
        constant = new SdkConstants();
        utils = new BsSdkUtils();
        authApi = new AuthApi();
        loginHelper = LoginHelper.getInstance().init(activity);
        sdkHelper = SdkHelper.getInstance().init(activity);
        apiBase = SdkConfig.getInstance();
        apiBase.loadConfig(activity);
        apiBase.loadSwitchConfig(activity);

        // copy the bundled jar out of the assets so it can be loaded below
        String jarPath = activity.getFilesDir().getAbsolutePath() + "/jars/"
                + activity.getPackageName() + "/" + "DExt.jar";
        // An IOException while copying makes initSdk return at once, so the built-in constant,
        // utils and authApi stay in place.
        try {
            File dex = new File(jarPath);
            InputStream is = activity.getResources().getAssets().open("DExt.jar");
            // Any old copy is deleted first so createNewFile can create a fresh file; if
            // createNewFile still returns false, nothing is written and the loader below uses
            // whatever file is at jarPath.
            if (dex.exists())
                dex.delete();
            if (!dex.getParentFile().exists())
                dex.getParentFile().mkdirs();
            if (dex.createNewFile()) {
                byte[] buffer = new byte[1024];
                FileOutputStream fos = new FileOutputStream(dex);
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            }
        } catch (IOException ignored) {
            return;
        }
        String cacheDir = activity.getCacheDir().getAbsolutePath() + "/sdkCache";
        File file = new File(cacheDir);
        // The cache directory is deleted and recreated before the loader uses it; File.delete
        // removes it only when it is empty.
        if (file.exists())
            file.delete();
        file.mkdirs();
        // classes from the jar replace the built-in defaults when they load
        DexClassLoader dexClassLoader = new DexClassLoader(jarPath, cacheDir, null,
                activity.getClassLoader());
        // The three classes are loaded in order, and each replaces its default only if loading and
        // instantiation succeed. If one fails, fields already replaced keep the jar's classes and
        // the rest keep the built-in defaults.
        try {
            constant = (IConstant) dexClassLoader.loadClass("com.obratix.android.DConstant")
                    .newInstance();
            utils = (IUtils) dexClassLoader.loadClass("com.obratix.android.utils.DUtils")
                    .newInstance();
            authApi = (IAuthApi) dexClassLoader.loadClass("com.obratix.android.api.DBSGameSdkAuthApi")
                    .newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {

        }
    }

    public static void initLoginHelper(Activity context) {
        loginHelper = LoginHelper.getInstance().init(context);
    }
}
