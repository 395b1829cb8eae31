/*
 * Holds an ink layer on a transparent ARGB bitmap the same size as the ground image, shown through
 * a MATRIX scale type. Pasted bitmaps are drawn onto it, and each paste records a checkpoint in
 * the single operation queue. For undo and redo, reset swaps in another bitmap and points the
 * drawing canvas at it.
 */
package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

public class BitmapInkCanvas extends ImageView implements IPaintUndoRedo {
	public Bitmap pathBitmap;
	public Canvas canvas;
	private GroundImage mGroundImage;
	
	public BitmapInkCanvas(Context context, boolean isColorInk) {
		super(context);
		mGroundImage = ScreenControl.getSingleton().getGroundImage();
		
		this.setScaleType(ImageView.ScaleType.MATRIX);
		// The layer is sized in bitmap pixels rather than view pixels, so strokes line up with the
		// ground image one pixel to one pixel.
		pathBitmap = Bitmap.createBitmap(
					mGroundImage.getBitmap().getWidth(), 
					mGroundImage.getBitmap().getHeight(), 
					Bitmap.Config.ARGB_8888);
		this.setImageBitmap(pathBitmap);
		canvas = new Canvas(pathBitmap);
		
		float[] matrix2 = new float[9];
		mGroundImage.getImageMatrix().getValues(matrix2);
	}

	public void drawBitmap(Bitmap pasteBitmap)
	{
		// The paste lands at the layer's origin with no transform. The pasted bitmap must already
		// match the ground image's coordinates.
		canvas.drawBitmap(pasteBitmap, new Matrix(),new MyPaint());
		
		// A checkpoint is taken after each paste, so an undo step covers a whole paste.
		SingleOperationQueue.getSingleton().addCheckPoint(pathBitmap, false);
	}
	
	
	public void release() {
		if (pathBitmap != null && !pathBitmap.isRecycled()) {
			pathBitmap.recycle();
		}
	}

	@Override
	public void reset(Bitmap newBmp) {		
		pathBitmap = newBmp;
		this.setImageBitmap(pathBitmap);
		// The canvas is retargeted as well, so later draws go to the new bitmap and not to the old
		// one.
		canvas.setBitmap(pathBitmap);
		this.invalidate();
	}
}
