/*
 * Provides a string transform chosen by a numeric code, a native setup call with one retry, and
 * background error reporting. reportThrowable needs BsSdkUtils.init to have run, since it takes
 * the app context from there, and it reports only while a network is available. Reports are built
 * and handed to CollectApi on one shared single-thread executor, so they run one at a time in
 * submission order.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obratix.android.api.CollectApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sdk错误上报及字符串解码工具类
 */
public class SdkErrorReporter {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Method 1 passes data with a fixed key to HmacMd5Utils.hmacMd5Hex, 2 uses
     * HashUtils.digestHex, 3 uses StringReverser.reverse, and 4 uses Sha1Utils.hashString. Any
     * other number returns "".
     */
    public static String decodeByType(String data, int method) throws UnsatisfiedLinkError {
        String fin = "";
        switch (method) {
            case 1:
                final String SECRET_KEY = "p.gamesdk.example";
                fin = HmacMd5Utils.hmacMd5Hex(SECRET_KEY, data);
                break;
            case 2:
                fin = HashUtils.digestHex(data);
                break;
            case 3:
                fin = StringReverser.reverse(data);
                break;
            case 4:
                fin = Sha1Utils.hashString(data);
                break;
            default:
                break;
        }
        return fin;
    }

    /**
     * If the first native call fails, for example with UnsatisfiedLinkError because the library is
     * not yet loaded, the library is loaded and the call retried once. A second failure is
     * reported rather than thrown.
     */
    public static void initHttpDns() {
        try {
            BSJNIUtils.httpDnsEnterprise();
        } catch (Throwable t) {
            try {
                System.loadLibrary("bsutils");
                BSJNIUtils.httpDnsEnterprise();
            } catch (Throwable tt) {
                reportThrowable(tt);
            }
        }
    }

    /**
     * Does nothing for a null throwable, before init, or without an available active network.
     * Exceptions raised while checking are swallowed, so the caller is not interrupted.
     */
    public static void reportThrowable(final Throwable throwable) {

        try {
            if (throwable != null) {
                final Context context = BsSdkUtils.getAppContext();
                if (context != null) {
                    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
                    if (activeNetInfo != null && activeNetInfo.isAvailable()) {

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The report is the throwable's text, then its direct cause if
                                // present, then only the frames whose class is in this SDK's
                                // package, with that prefix removed. Each part ends with ';'.
                                // Example: a frame in com.obratix.android.utils.BsSdkUtils.init
                                // becomes utils.BsSdkUtils.init;
                                StackTraceElement[] stack = throwable.getStackTrace();
                                StringBuilder sb = new StringBuilder();
                                sb.append(throwable.toString()).append(';');
                                if (throwable.getCause() != null) {
                                    sb.append(throwable.getCause().toString()).append(';');
                                }
                                for (int i = 0; i < stack.length; i++) {
                                    StackTraceElement e = stack[i];
                                    String className = e.getClassName();
                                    if (className.startsWith("com.obratix.android.")) {
                                        String method = e.getMethodName();
                                        className = className.replace("com.obratix.android.", "");
                                        sb.append(className).append('.').append(method).append(';');
                                    }
                                }
                                // Runs on the worker thread, using the application context
                                // captured before the task was queued.
                                new CollectApi(context).cacheErrorLog(sb.toString());
                            }
                        });
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }
}
