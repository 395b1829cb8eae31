/*
 * Holds a shape task's outcome: code 0 with the new bitmap, or code 1 with null.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;

final class ShapeResult {

    public Bitmap bitmap;
    public int resultCode;

    public ShapeResult(PartialShapeEffect partialshapeeffect, int i, Bitmap bmp1) {
        resultCode = i;
        bitmap = bmp1;
    }
}
