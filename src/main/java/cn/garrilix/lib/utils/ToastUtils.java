package cn.garrilix.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from anywhere. init() must run first (the Application does it).
 */
public class ToastUtils {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static void show(int resId) {
        show(sAppContext.getString(resId));
    }

    public static void show(String text) {
        Toast.makeText(sAppContext, text, Toast.LENGTH_SHORT).show();
    }
}
