/*
 * Picks an image file name suited to the device screen. getScreenWidth and getScreenHeight read
 * the full display size in pixels. getPicSize combines that size with the orientation setting from
 * PlatformConfig to build a name of the form picName_W_H.png. It falls back to picName.png when no
 * listed size fits. The methods keep no state, so each call queries the display again.
 */
package cc.raltato.biligame;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;

/**
 * @Description 工具类
 */
public class DisplayUtil {

    /**
     * Tag under which getPicSize writes its size and branch logs through AKLogUtil.
     */
    public static final String TAG = "SplashActivity";

    /**
     * Returns the display width in pixels from getRealMetrics, which measures the whole display
     * rather than only the area left beside system bars. Returns 0 when the window service is
     * unavailable. The value follows the current rotation, so in landscape it is the long side.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;

        if (null != wm) {
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metric);
            width = metric.widthPixels; // 屏幕宽度（像素）
            return width;
        }

        return width;
    }

    /**
     * Same lookup as getScreenWidth but for height, with 0 when there is no window service.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = 0;

        if (null != wm) {
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metric);
            height = metric.heightPixels; // 屏幕高度（像素）
            return height;
        }

        return height;
    }

    /**
     * Returns a file name only and does not check that the image exists. Only an exact width of
     * 720 or 1080 in portrait, or an exact height of 720 or 1080 in landscape, gets a sized name.
     * Any other short side, such as 1440, ends in the default.
     */
    public static String getPicSize(String picName, Activity context) {
        String name = "";

        int screenHeight = getScreenHeight(context);
        int screenWidth = getScreenWidth(context);

        AKLogUtil.d(TAG, "screenWidth = " + screenWidth);
        AKLogUtil.d(TAG, "screenHeight = " + screenHeight);

        // An orientation value of "1" selects the portrait table. The default "0" and any other
        // value take the landscape table.
        String ss = PlatformConfig.getInstance().getData("orientation", "0");
        if (ss.equals("1")) { // 竖版游戏

            // Branches are tried top to bottom and the first match wins. For example, 1080x2340
            // fails the 2400 and 2430 tests, then matches 2310 and yields picName_1080_2310.png.
            if (screenWidth == 720 && screenHeight >= 1520) {
                AKLogUtil.d(TAG, "screenWidth == 720 && screenHeight >= 1520");
                name = picName + "_720_1520.png";
            } else if (screenWidth == 720 && screenHeight >= 1440) {
                AKLogUtil.d(TAG, "screenWidth == 720 && screenHeight >= 1440");
                name = picName + "_720_1440.png";
            } else if (screenWidth == 720 && screenHeight >= 1280) {
                AKLogUtil.d(TAG, "screenWidth == 720 && screenHeight >= 1280");
                name = picName + "_720_1280.png";
            } else if (screenWidth == 1080 && screenHeight >= 2400) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2400");
                name = picName + "_1080_2400.png";
            } else if (screenWidth == 1080 && screenHeight >= 2430) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2430");
                name = picName + "_1080_2430.png";
            } else if (screenWidth == 1080 && screenHeight >= 2310) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2310");
                name = picName + "_1080_2310.png";
            } else if (screenWidth == 1080 && screenHeight >= 2280) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2280");
                name = picName + "_1080_2280.png";
            } else if (screenWidth == 1080 && screenHeight >= 2244) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2244");
                name = picName + "_1080_2244.png";
            } else if (screenWidth == 1080 && screenHeight >= 2160) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2160");
                name = picName + "_1080_2160.png";
            } else if (screenWidth == 1080 && screenHeight >= 1920) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 1920");
                name = picName + "_1080_1920.png";
            } else {
                // 默认
                AKLogUtil.e(TAG, "使用默认");
                // No row matched, which includes the zero size returned when there is no window
                // service. The unsuffixed name is used, and the fallback is logged at error level.
                name = picName + ".png";
            }
        } else { // 横版游戏

            // Mirrors the portrait table with the sides swapped, because in landscape the short
            // side is the height; a 2340x1080 screen therefore also yields picName_1080_2310.png.
            if (screenHeight == 720 && screenWidth >= 1520) {
                AKLogUtil.d(TAG, " screenHeight== 720 && screenWidth >= 1520");
                name = picName + "_720_1520.png";
            } else if (screenHeight == 720 && screenWidth >= 1440) {
                AKLogUtil.d(TAG, "screenWidth == 720 && screenHeight >= 1440");
                name = picName + "_720_1440.png";
            } else if (screenHeight == 720 && screenWidth >= 1280) {
                AKLogUtil.d(TAG, "screenWidth == 720 && screenHeight >= 1280");
                name = picName + "_720_1280.png";
            } else if (screenHeight == 1080 && screenWidth >= 2400) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2400");
                name = picName + "_1080_2400.png";
            } else if (screenHeight == 1080 && screenWidth >= 2430) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2430");
                name = picName + "_1080_2430.png";
            } else if (screenHeight == 1080 && screenWidth >= 2310) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2310");
                name = picName + "_1080_2310.png";
            } else if (screenHeight == 1080 && screenWidth >= 2280) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2280");
                name = picName + "_1080_2280.png";
            } else if (screenHeight == 1080 && screenWidth >= 2244) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2244");
                name = picName + "_1080_2244.png";
            } else if (screenHeight == 1080 && screenWidth >= 2160) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 2160");
                name = picName + "_1080_2160.png";
            } else if (screenHeight == 1080 && screenWidth >= 1920) {
                AKLogUtil.d(TAG, "screenWidth == 1080 && screenHeight >= 1920");
                name = picName + "_1080_1920.png";
            } else {
                // 默认
                AKLogUtil.e(TAG, "使用默认");
                name = picName + ".png";
            }
        }


        // Every chain ends in an else that sets name, so the empty starting value is never
        // returned.
        return name;
    }

}
