// Stand-in for the maker's QR-scanner toast helper (outside code that can't be had): shows toasts turned to the screen's rotation.
package com.baidu.baiducamera.zxing.util;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts whose text is turned by quarter turns, so they read upright in a rotated camera screen.
 */
public final class ToastUtils2 {

    private ToastUtils2() {
    }

    /**
     * @param activity  the screen
     * @param textRes   string resource
     * @param rotation  quarter turns (0-3)
     */
    public static void showRotatedToast(Activity activity, int textRes, int rotation) {
        showToast(activity, activity.getString(textRes), rotation);
    }

    /**
     * @param activity  the screen
     * @param text      the message
     * @param rotation  quarter turns (0-3)
     */
    public static void showToast(Activity activity, String text, int rotation) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setRotation(90f * (rotation % 4));
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
