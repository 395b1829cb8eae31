/*
 * Draws a pick marker over a thumbnail. setPickMode and setPicked store their flag and call
 * invalidate, so the next onDraw reflects it. onDraw lets the ImageView paint its image first,
 * which keeps the overlay and circle on top. Nothing is drawn outside pick mode, whatever picked
 * holds.
 */
package com.baidu.supercamera.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 相册缩略图：选择模式下在右上角画出是否选中（选中为蓝色实心圆并罩一层蓝色，未选中为白色圆环）
 */
public class GalleryPickerView extends ImageView {

    private boolean pickMode;

    private boolean picked;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GalleryPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
        invalidate();
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
        invalidate();
    }

    public boolean isPicked() {
        return picked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pickMode) {
            // The radius is an eighth of the width, and the centre sits 1.5 radii in from the top
            // and right edges. At width 160 the radius is 20, the centre (130, 30) and the ring's
            // stroke 5.
            float radius = getWidth() / 8f;
            if (picked) {
                canvas.drawColor(0x552196F3);
            }
            paint.setColor(picked ? 0xFF2196F3 : 0xFFFFFFFF);
            paint.setStyle(picked ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4);
            canvas.drawCircle(getWidth() - radius * 1.5f, radius * 1.5f, radius, paint);
        }
    }
}
