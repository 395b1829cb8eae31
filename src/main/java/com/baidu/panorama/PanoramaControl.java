package com.baidu.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A control of the panorama screens that turns with the device: a button or text, or a picture
 * (the thumbnail button, the generate screen's thumbnail).
 */
public class PanoramaControl extends TextView {

    public PanoramaControl(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param rotation 1 to 4: 4 upright, 3 turned 270 degrees, 2 180, 1 90
     */
    public void setOrientation(int rotation) {
        setRotation((rotation % 4) * 90);
    }

    /**
     * @param degrees the device orientation
     * @param animate turn smoothly
     */
    public void setOrientation(int degrees, boolean animate) {
        if (animate) {
            animate().rotation(-degrees).setDuration(200L).start();
        } else {
            setRotation(-degrees);
        }
    }

    /** Clears what the sweep guide shows. */
    public void reset() {
        setText("");
    }

    /** Shows the picture at uri as this button's face. */
    public void setThumbnail(Uri uri, boolean animate, boolean loading) {
        setBackground(Drawable.createFromPath(uri.getPath()));
        setLoading(loading);
    }

    /** Dims the button while its picture loads. */
    public void setLoading(boolean loading) {
        setAlpha(loading ? 0.5f : 1f);
    }

    /** Shows bitmap within width x height (the view's size), turned by degrees. */
    public void setBitmap(Bitmap bitmap, int width, int height, float degrees) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
        setRotation(degrees);
    }
}
