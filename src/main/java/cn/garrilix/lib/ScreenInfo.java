package cn.garrilix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels. setScreenInfo stores the size an activity sees; until then the
 * system's display size is given.
 */
public class ScreenInfo {

    private static int sWidth;
    private static int sHeight;

    public static void setScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sWidth = metrics.widthPixels;
        sHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return sWidth > 0 ? sWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sHeight > 0 ? sHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
