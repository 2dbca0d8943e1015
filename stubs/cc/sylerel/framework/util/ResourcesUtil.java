/*
 * Stand-in for the cc.sylerel aggregator framework's resource lookup (the framework is not served anywhere): finds
 * a resource of the app's package by name.
 */
package cc.sylerel.framework.util;

import android.content.Context;

public final class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
