/*
 * Crop handle image built on ImageControl, with rotation and zoom turned off, so it can only be
 * translated. The crop corners are held in static fields that every instance shares. Static
 * helpers read the first four points to find the shorter edge, the topmost corner and which way
 * the rectangle is tilted. ScaleIsOk asks ScreenControl for the crop size and checks it against a
 * minimum.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class CropSymbolImage extends ImageControl {    
    /**
     * The smaller side of the cropped bitmap must be strictly greater than this.
     */
    public static final int MIN_CROP_BMP_SIZE = 40;
    
    public static float x0,y0,x1,y1,x2,y2,x3,y3;
    public static MyPoint[] mCropPoints;
    
    private static int mPixelLength = 0;
    
    
    public CropSymbolImage(ImageView img, Bitmap bmp) {
        super(img, bmp);
        
        // Five points are allocated, and the helpers below read indices 0 to 3. Each new instance
        // replaces the shared array.
        mCropPoints = new MyPoint[5];
        for (int i = 0; i < mCropPoints.length; i++) {
            mCropPoints[i] = new MyPoint();
        }
        
        setFlagRotate(false);
        setFlagZoom(false);
    }
    
    static public int getPixelLength() {
        return mPixelLength;
    }
    
    static public void setPixelLength(int pixel) {
        mPixelLength = pixel;
    }

    public static boolean ScaleIsOk() {
        int[] cropBmpSize = new int[4];
        ScreenControl.getSingleton().getCropBmpSize(cropBmpSize);
        
        // Entries 2 and 3 of the array that ScreenControl fills are used as width and height. For
        // example, 100 × 30 gives a smaller side of 30, which is not above 40, so the result is
        // false.
        int width = cropBmpSize[2];
        int height = cropBmpSize[3];
        int minBmpSize = ((width > height)? height : width);
        
        if (minBmpSize > MIN_CROP_BMP_SIZE) return true;
        return false;
    }
    
    public static float getWidth() {
        float width1 = MyPoint.distance(mCropPoints[0], mCropPoints[1]);
        float width2 = MyPoint.distance(mCropPoints[1], mCropPoints[2]);
        
        // Returns the shorter of the two adjacent edges 0→1 and 1→2.
        return (width1 > width2) ? width2 : width1; 
    }
    
    public static boolean isRectToLeft() {
        int topPoint = getTopPoint();
        // The edge runs from the topmost corner to the next corner in cyclic order (index + 1 mod
        // 4).
        MyPoint topEdge = MyPoint.getVector(mCropPoints[topPoint], mCropPoints[(topPoint + 1)%4]);
        
        // The result is true when the edge's x component is not greater than its y component.
        return (topEdge.x > topEdge.y) ? false: true; 
    }
    
    public static int getTopPoint() {
        int top = 0;
        
        // The corner with the smallest y, which is highest on screen. On a tie, the lower index is
        // kept.
        for (int i = 1; i < 4; i++) {
            if (mCropPoints[i].y < mCropPoints[top].y) {
                top = i;
            }
        }
        
        return top;
    }
    
    public void updatePosition(float offsetX, float offsetY) {
        // The matrix is rebuilt as a pure translation each time, so the offsets are absolute and
        // do not add up across calls.
        mTransformMatrix.reset();
        mTransformMatrix.postTranslate(offsetX, offsetY);
        
        mImageView.setImageMatrix(mTransformMatrix);
        mImageView.invalidate();
    }
}
