/*
 * An ImageView in matrix mode that lets the user drag one paster bitmap inside a bounds rectangle,
 * which is either the whole view or a centered area of a set aspect ratio. The setters rebuild the
 * matrix through PasterUtils once the view has a width. Drags and rotations edit the image matrix
 * directly, clamped by rectifyMove, and getPasterParams reads the matrix back as fractions.
 */
package cn.garrilix.lib.widget.paster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PasterView extends ImageView {

	private static final String TAG = "PasterView";

	private PointF mLastTouch = new PointF(0, 0);

	private PointF mDefaultPosition = new PointF(0, 0);
	private float mDefaultScale;
	private Bitmap mBitmap;
	/**
	 * Pending translation that rectifyMove clamps in place; mTempMatrix is shared scratch that
	 * rectifyMove also overwrites.
	 */
	private PointF mRectifiedMove = new PointF(0, 0);
	private RectF mRectifiedRect = new RectF();

	private Matrix mTempMatrix = new Matrix();
	private int mLeft, mRight, mTop, mBottom;

	private int mDirection = 0;
	/**
	 * Width over height of the bounds; zero or less means the whole view.
	 */
	private float mAspectRatio = -1;

	public PasterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	public PasterView(Context context) {
		super(context);
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Clamps with no pending move, shifting the paster back inside the bounds. mTempMatrix is
	 * reset afterwards because rectifyMove leaves it holding the unclamped translation.
	 */
	private void rebound() {
		mRectifiedMove.set(0, 0);
		rectifyMove();
		mTempMatrix.set(getImageMatrix());
		mTempMatrix.postTranslate(mRectifiedMove.x, mRectifiedMove.y);
		setImageMatrix(mTempMatrix);
	}

	/**
	 * Maps the bitmap rect through the image matrix plus the pending move and shrinks the move by
	 * any overshoot. For example, a left edge at 10 with mLeft 20 adds 10 to the x move; the right
	 * and bottom checks run after left and top.
	 */
	private void rectifyMove() {
		mTempMatrix.set(getImageMatrix());
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		mTempMatrix.postTranslate(mRectifiedMove.x, mRectifiedMove.y);
		mRectifiedRect.set(0, 0, width, height);
		mTempMatrix.mapRect(mRectifiedRect);

		if (mRectifiedRect.left < mLeft)
			mRectifiedMove.x -= (mRectifiedRect.left - mLeft);

		if (mRectifiedRect.right > mRight)
			mRectifiedMove.x -= (mRectifiedRect.right - mRight);

		if (mRectifiedRect.top < mTop)
			mRectifiedMove.y -= (mRectifiedRect.top - mTop);

		if (mRectifiedRect.bottom > mBottom)
			mRectifiedMove.y -= (mRectifiedRect.bottom - mBottom);
	}

	private boolean tapOnImage(float x, float y) {
		mTempMatrix.set(getImageMatrix());
		mTempMatrix.invert(mTempMatrix);
		float[] point = new float[]{x, y};
		mTempMatrix.mapPoints(point);
// Check Bitmap not Image;
		return point[0] > 0 && point[0] < mBitmap.getWidth() 
		    && point[1] > 0 && point[1] < mBitmap.getHeight();
	}

	private void updateScaleAndPosition() {
		int w = this.getWidth();
		int h = this.getHeight();
		
		// For example, a 1000x500 view with ratio 1 gives 2 > 1, so mLeft is 250 and mRight is
		// 750.
		if (mAspectRatio > 0) {
			if ((float)w / h > mAspectRatio) {
				mLeft = ((int)(w - h * mAspectRatio)) / 2;
				mRight = w - mLeft;
				mTop = 0;
				mBottom = h;
			} else {
				mTop = ((int)(h - w / mAspectRatio)) / 2;
				mBottom = h - mTop;
				mLeft = 0;
				mRight = w;
			}
		} else {
			mLeft = 0;
			mTop = 0;
			mBottom = h;
			mRight = w;
		}

		if (mBitmap == null)
			return;

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		PasterParams params = new PasterParams(mDefaultPosition, mDefaultScale, mDirection);
		// The bounds size is the target, and the offset moves the result from the bounds origin
		// into view coordinates.
		Matrix matrix = PasterUtils.getMatrixFromParams(params, width, height, mRight - mLeft, mBottom - mTop);
		matrix.postTranslate(mLeft, mTop);
		setImageMatrix(matrix);
	}
	
	/**
	 * Inverts the translation step of getMatrixFromParams: bounds 400 wide with a paster 200 wide
	 * leave 200 free, so a left edge 100 past mLeft reads as 0.5. Scale is the stored default, not
	 * read from the matrix.
	 */
	public PasterParams  getPasterParams() {
		mTempMatrix.set(getImageMatrix());
		
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		mRectifiedRect.set(0, 0, width, height);
		mTempMatrix.mapRect(mRectifiedRect);
		float pasterWidth = mRectifiedRect.right - mRectifiedRect.left;
		float pasterHeight = mRectifiedRect.bottom - mRectifiedRect.top;
		
		// If the paster fills an axis, its free space is 0 and the position on that axis is taken
		// as 0.
		float moveSpace_X = (mRight - mLeft) - pasterWidth;
		float moveSpace_Y = (mBottom - mTop) - pasterHeight;

		PasterParams params = new PasterParams();
		params.scale = mDefaultScale;
		params.direction = mDirection;

		params.position = new PointF(moveSpace_X != 0 ? (mRectifiedRect.left - mLeft) / moveSpace_X : 0, 
				         moveSpace_Y != 0 ? (mRectifiedRect.top - mTop) / moveSpace_Y : 0);
		return params;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width stays 0 until the first layout, so bounds are computed only once the size is
		// known.
		if (getWidth() != 0)
		    updateScaleAndPosition();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning false for a touch outside the bitmap leaves the gesture unconsumed, so its
			// later events are not delivered here.
			if (this.tapOnImage(event.getX(), event.getY()))
				mLastTouch.set(event.getX(), event.getY());
			else
				return false;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// The move is the delta since the last event, clamped before it is applied; the last
			// touch keeps the raw finger position even when the move is clamped.
			mRectifiedMove.set(event.getX() - mLastTouch.x, event.getY() -
					mLastTouch.y);

			this.rectifyMove();

			mTempMatrix.set(this.getImageMatrix());
			mTempMatrix.postTranslate(mRectifiedMove.x, mRectifiedMove.y);
			mLastTouch.set(event.getX(), event.getY());
			setImageMatrix(mTempMatrix);
		} else
			return false;

		return true;
	}
	
	public void  release() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void setAspectRatio(float ratio) {
		mAspectRatio = ratio;
		if (getWidth() != 0)
		    updateScaleAndPosition();
	}	
	
	public void setDirection(int direction) {
		if (direction < 0 || direction > 3)
			throw new RuntimeException(
					"setDirection: should be among 0 to 3");
		// Rotation is relative to the current direction: going from 0 to 1 gives distance 1, which
		// is 90 degrees.
		int distance = ((direction - mDirection) + 4) % 4;

		// For example, going from 3 to 1 gives distance 2, a 180 degree turn about the bitmap
		// center.
		int imgRotate = distance * 90;
		mDirection = direction;

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		mTempMatrix.set(this.getImageMatrix());
		mTempMatrix.preRotate(imgRotate, width / 2, height / 2); // 顺时针
				
		setImageMatrix(mTempMatrix);
		
		// The rotated paster can extend past the bounds, so it is pulled back inside.
		this.rebound();
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		super.setImageBitmap(bitmap);
	}
	
	/**
	 * These are fractions of the free space on each axis: 0 puts the paster at the left or top
	 * edge of the bounds, and 1 at the right or bottom.
	 */
	public void setPosition(float x, float y) {
		if (x < 0 || x > 1 || y < 0 || y > 1) {
			throw new RuntimeException(
					"setPosition: should be between 0 to 1");
		}
		
		mDefaultPosition.set(x, y);
		
		if (getWidth() != 0)
		    updateScaleAndPosition();
	}
	
	/**
	 * Scale 1 fits the paster inside the bounds on its tighter axis.
	 */
	public void setScale(float scale) {
		if (scale > 1 || scale < 0) {
			throw new RuntimeException(
					"setScale: the value of scale should be between 0 to 1");
		}
		mDefaultScale = scale;
		if (getWidth() != 0)
		    updateScaleAndPosition();
	}
}
