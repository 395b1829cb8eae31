// Stand-in for uk.co.senab.photoview.PhotoView (no registry serves it): an ImageView (fit centre) that zooms with two fingers, 1x to 3x.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private final Matrix mZoom = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mScale = 1;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						if (getScaleType() != ScaleType.MATRIX) {
							mZoom.set(getImageMatrix());
							setScaleType(ScaleType.MATRIX);
						}
						float scale = Math.max(1, Math.min(3, mScale * detector.getScaleFactor()));
						mZoom.postScale(scale / mScale, scale / mScale, detector.getFocusX(),
								detector.getFocusY());
						mScale = scale;
						setImageMatrix(mZoom);
						return true;
					}
				});
	}

	/**
	 * Unlike the library's PhotoView, this stub cannot pan, fling or double-tap zoom. Only a
	 * two-finger pinch changes the scale.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		return event.getPointerCount() > 1 || super.onTouchEvent(event);
	}
}
