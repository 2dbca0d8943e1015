/*
 * Stand-in for the aggregator framework's notch helper util.DkmUserNotchScreen (not served anywhere): lets an
 * Activity's window draw into the display cutout.
 */
package util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public final class DkmUserNotchScreen {

    private static final DkmUserNotchScreen INSTANCE = new DkmUserNotchScreen();

    public static DkmUserNotchScreen getInstance() {
        return INSTANCE;
    }

    public void setUseNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
