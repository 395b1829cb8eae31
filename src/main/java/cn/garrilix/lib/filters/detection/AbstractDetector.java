/*
 * Sets the detector contract: init, then detect for landmark points, then release; drawBitmap
 * marks those points.
 */
package cn.garrilix.lib.filters.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public abstract class AbstractDetector {
    public abstract void init(Context context);

    public abstract Point[] detect(Bitmap bitmap);

    /**
     * Draws in place, so b must be mutable; each point gets a green circle of radius 2.
     */
    public void drawBitmap(Bitmap b, Point[] points) {
        Canvas cv = new Canvas(b);
        Paint pt = new Paint();
        pt.setColor(0xFF00FF00);
        for (Point point: points)
            cv.drawCircle(point.x, point.y, 2, pt);
    }

    public abstract void release();
}
