/*
 * A TextView configured from a WaterInfo, covering gravity, padding and an optional compound image
 * loaded from external storage. While the info is clickable it draws a dashed white border, which
 * disappears through repeated FadeTextTask posts. For views whose id is 1000502 or 1000505,
 * touches are shared with the parent DragView. A short tap goes to the stored click listener;
 * longer gestures and long clicks go to the parent.
 */
package com.baidu.supercamera.water;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.water.data.WaterInfo;

public class WaterTextView extends TextView {
    private WaterInfo info = null;
    /**
     * Starts at 255 and is lowered by FadeTextTask. It only decides whether the border is drawn;
     * the stroke itself stays opaque.
     */
    int alpha = 255;
    /**
     * Kept here instead of being passed to TextView, so a click fires only from the short-tap path
     * in onTouchEvent.
     */
    private OnClickListener clickListener;

    private long lastTouchTime = 0;

    /**
     * Only this constructor makes the text single-line with an end ellipsis; the attribute-based
     * constructors leave the defaults.
     */
    public WaterTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public WaterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WaterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * info must be non-null, and a gravity of -1 keeps the current gravity.
     */
    public final void setInfo(WaterInfo info) {
        this.info = info;
        if (this.info.gravity != -1)
            setGravity(this.info.gravity);
        // set background
        WaterInfo wi = this.info;
        if (!TextUtils.isEmpty(null)) {
            wi = this.info;
            if (((String) null).startsWith("#")) {
                wi = this.info;
                setBackgroundColor(Color.parseColor(null));
            } else {
                wi = this.info;
                Bitmap bitmap = Utility.loadFullSize(null, getContext());
                setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }

        // set padding
        setPadding(this.info.paddingLeft, this.info.paddingTop, this.info.paddingRight, this.info.paddingBottom);
        if (this.info.drawableType != -1) {
            Bitmap bitmap;
            // Resolved from the external storage root; drawablePath "a/b.png" becomes
            // "<root>/a/b.png".
            String imagePath = Environment.getExternalStorageDirectory() + "/" + this.info.drawablePath;
            if (TextUtils.isEmpty(imagePath))
                return;
            bitmap = Utility.loadFullSize(imagePath, this.getContext());
            // Returning here when the image fails to load also skips the long-click setup below.
            if (bitmap == null) {
                return;
            }
            Drawable d = new BitmapDrawable(bitmap);
            // Types 0 to 3 put the image on the left, right, top and bottom; any other value adds
            // none. Bounds are set first because setCompoundDrawables uses the drawable's existing
            // bounds.
            switch (this.info.drawableType) {
                case 0:
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    setCompoundDrawables(d, null, null, null);
                    break;
                case 1:
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    setCompoundDrawables(null, null, d, null);
                    break;
                case 2:
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    setCompoundDrawables(null, d, null, null);
                    break;
                case 3:
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    setCompoundDrawables(null, null, null, d);
                    break;
                default:
                    break;
            }
        }
        // these items pass long clicks on to their DragView
        if (getId() == 1000502 || getId() == 1000505) {
            // The id check runs at the end, so the id must already be set (as
            // WeatherTextItem.createView does) before setInfo is called.
            this.setOnLongClickListener(new WaterTextLongClickListener(this));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // info must be set before the first draw. With alpha 255, the draws at 255, 205, 155, 105,
        // 55 and 5 show the border. Once a task brings alpha to -45, it stops, about six 150 ms
        // steps later if nothing else redraws.
        if (info.clickable && alpha > 0) {
            int width = getWidth();
            int height = getHeight();
            // 设置画笔
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            // 绘制直线
            Path path = new Path();
            // The four moveTo/lineTo pairs trace the view's edges as separate segments.
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.moveTo(width, 0);
            path.lineTo(width, height);
            path.moveTo(width, height);
            path.lineTo(0, height);
            path.moveTo(0, height);
            path.lineTo(0, 0);

            // 设置虚线绘制(直线段为25px，空隙15px，然后后边是偏移量)
            PathEffect effects = new DashPathEffect(new float[]{25, 15, 25, 15}, 10);
            paint.setPathEffect(effects);

            canvas.drawPath(path, paint);

            // Each bordered draw posts one fade step, and that step's invalidate triggers the next
            // draw, so the border repeats until alpha reaches 0 or below.
            postDelayed(new FadeTextTask(this), 150);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only these ids share touches; the parent must be a DragView, or the casts throw.
        if (getId() == 1000502 || getId() == 1000505) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchTime = System.currentTimeMillis();
                    ((DragView) getParent()).onTouchEvent(event);
                    // Returning true on down keeps the move and up events coming to this view.
                    return true;

                }
                case MotionEvent.ACTION_MOVE: {
                    ((DragView) getParent()).onTouchEvent(event);
                    // Within the first 500 ms a move also reaches TextView's own handling; later
                    // moves are consumed after the parent sees them.
                    if (System.currentTimeMillis() - lastTouchTime <= 500) {
                        break;
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP: {
                    // Up 300 ms after down with a listener set is a click; at 800 ms, or with no
                    // listener, the parent gets the up as the end of a drag.
                    if (System.currentTimeMillis() - lastTouchTime < 500 && clickListener != null) {
                        clickListener.onClick(this);
                    } else {
                        ((DragView) getParent()).onTouchEvent(event);
                    }

                    break;
                }

                default:
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stores the listener; see clickListener.
        clickListener = l;
    }

}
