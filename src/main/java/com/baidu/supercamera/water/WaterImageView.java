/*
 * Displays the picture of one watermark element described by a WaterInfo. bindItem must come
 * first, since loadImage and onDraw both read the bound item without a null check. loadImage
 * decodes either an asset under "water/" or a file through Utility.loadFullSize, posting a toast
 * task when loading fails. For clickable elements, onDraw adds a dashed white outline and posts a
 * MoveImageTask 150 ms after each such draw.
 */
package com.baidu.supercamera.water;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.water.data.WaterInfo;

import java.io.IOException;
import java.io.InputStream;

public class WaterImageView extends ImageView {

    private String logTag = "WaterImageView";
    private WaterInfo item = null;

    /**
     * 构造方法
     */
    public WaterImageView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     */
    public WaterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     */
    public WaterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 绑定信息
     * 
     * @param item
     *            信息
     */
    public final void bindItem(WaterInfo item) {
        this.item = item;
        // 背景始终为空,下面的分支不会执行
        String background = null;
        if (!TextUtils.isEmpty(background)) {
            if (background.startsWith("#")) {
                setBackgroundColor(Color.parseColor(background));
            } else {
                Bitmap bm = Utility.loadFullSize(background, getContext());
                setBackgroundDrawable(new BitmapDrawable(bm));
            }
        }
    }

    /**
     * 加载图片
     * 
     * @param path
     *            图片地址
     */
    public final void loadImage(String path) {
        LogUtils.d(logTag, "path is " + path);
        setScaleType(ScaleType.FIT_CENTER);
        // Asset images are named by item.imagePath relative to the "water/" asset folder; the path
        // argument is used only in the file branch.
        if (this.item.fromAssets) {
            AssetManager assetManager = getContext().getAssets();
            InputStream open = null;
            try {
                open = assetManager.open("water/" + this.item.imagePath);
                Bitmap bitmap = BitmapFactory.decodeStream(open);
                // A stream that opens but does not decode leaves the current image in place with
                // no toast; only an IOException posts the hint toast.
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // post queues the toast task on the UI thread through this view's handler.
                post(new ShowHintToastTask(this));
            } finally {
                // Closing in finally releases the stream after a decode and after an open or read
                // failure alike; errors from close itself are dropped.
                if (open != null) {
                    try {
                        open.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            Bitmap bitmap = Utility.loadFullSize(path, getContext());
            if (bitmap == null) {
                post(new ShowErrorToastTask(this));
            } else {
                setImageBitmap(bitmap);
            }
        }
    }

    /** 显示透明度 */
    int alpha = 255;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.item.clickable && alpha > 0) {
            int width = getWidth();
            int height = getHeight();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);

            // Each side is its own contour because moveTo precedes every lineTo, so the dash
            // pattern restarts at every corner.
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.moveTo(width, 0);
            path.lineTo(width, height);
            path.moveTo(width, height);
            path.lineTo(0, height);
            path.moveTo(0, height);
            path.lineTo(0, 0);
            // Dashes of 25 px and gaps of 15 px, starting 10 px into the pattern; the 6 px stroke
            // is centred on the view edges, so about half its width lies outside the view.
            PathEffect effects = new DashPathEffect(new float[] { 25, 15, 25, 15 }, 10);
            paint.setPathEffect(effects);
            canvas.drawPath(path, paint);
            // A new MoveImageTask is posted after every draw of the outline, so each redraw queues
            // another task.
            postDelayed(new MoveImageTask(this), (long) 150);
        }
    }

}
