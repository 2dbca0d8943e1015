/*
 * Stand-in for the cc.sylerel aggregator framework's log helper (the framework is not served anywhere).
 */
package cc.sylerel.framework.util;

import android.util.Log;

public final class AKLogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
