/*
 * GroundImage is the background photo in the editor. It fits the bitmap into the layout, keeps
 * mTransformMatrix as the bitmap-to-screen mapping, and applies zoom, move, rotate and double-tap
 * gestures to it. Overlays live in the ScreenControl singleton's image-control list and must
 * follow the background. Several methods keep them in step the same way: invert the old matrix,
 * change mTransformMatrix, then post-concat the inverse with the new matrix to get the
 * screen-space delta that is pushed to each overlay. The clamping helpers map screen points into
 * bitmap space, limit them to the bitmap bounds, and map them back. initializeData must run first,
 * because it sets the fitted matrix and creates the gesture detector.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.garrilix.lib.utils.LogUtils;

/**
 * Serves as both listeners for its own GestureDetector; only onDoubleTap and onSingleTapUp do any
 * work.
 */
public class GroundImage extends ImageControl implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

	/**
	 * Zoom factor a double tap applies when the image is at its fitted scale.
	 */
	private static final float DOUBLE_TAP_SCALE = 1.9f;

	/**
	 * In updateImageView, the bitmap's shorter side may not be shown longer than twice the
	 * matching layout side.
	 */
	public static final float MAX_SCALE_LIMIT = 2f;

	/**
	 * Stays null until initializeData succeeds.
	 */
	private GestureDetector mGestureDetector = null;

	/**
	 * Because the delta is post-concatenated in screen space, applying the same matrix to every
	 * overlay keeps each one fixed relative to the photo.
	 */
	protected void addMatrix(Matrix transformMatrix) {
		mTransformMatrix.postConcat(transformMatrix);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		int size = ScreenControl.getSingleton().mImageControlArrayList.size();
		for (int i = 0; i < size; i++) {
			AccessoryImage v = (AccessoryImage) ScreenControl.getSingleton().mImageControlArrayList
					.get(i);
			v.addMatrix(transformMatrix);
		}
	}
	public void addingAccessoryRebound(){
		// The inverse is taken before rebound() so that inverse-then-new maps each old screen
		// position to where rebound moved it.
		Matrix initMatrix = new Matrix(mTransformMatrix);
		Matrix reMatrix = new Matrix();
		initMatrix.invert(reMatrix);
		rebound();
		Matrix transform = new Matrix(reMatrix);
		transform.postConcat(mTransformMatrix);
		int size = ScreenControl.getSingleton().mImageControlArrayList.size();
		for (int i = 0; i < size; i++) {
			AccessoryImage v = (AccessoryImage) ScreenControl.getSingleton().mImageControlArrayList
					.get(i);
			v.addMatrix(transform);
		}
		
	}
	public GroundImage(ImageView view, Bitmap bitmap) {
		super(view, bitmap);
	}
	
	/**
	 * Reads the matrix back from the view, then builds scale-then-translate as one delta and hands
	 * it to addMatrix, which moves the overlays as well.
	 */
	public void addingAccessoryUpdate(float dx, float dy, float scale,
			Boolean lengthen, MyPoint oldPoint, MyPoint newPoint) {
		Matrix transformMatrix0 = new Matrix();
		Matrix transformMatrix = new Matrix();
		mTransformMatrix = mImageView.getImageMatrix();
		Matrix mValues = new Matrix(mTransformMatrix);
		// The scale pivot is the bitmap centre's current on-screen position, so the photo grows
		// about its own middle.
		if (mFlagZoom) {
			MyPoint point = new MyPoint();
			point.set(bmpWidth / 2, bmpHeight / 2);
			// 此时得到图片中心在当前屏幕的显示位置
			MyPoint pointPosition = point.givePointAfterTransform(mValues);
			transformMatrix.postScale(scale, scale, pointPosition.x,
					pointPosition.y);
		}
		if (mFlagMove) {
			transformMatrix0.postTranslate(dx, dy);
		}
		// Scale is applied first and translation second; for example, scale 2 about (100,100) then
		// dx 10 maps (110,100) to (120,100) and then to (130,100).
		transformMatrix.postConcat(transformMatrix0);
		addMatrix(transformMatrix);
	}

	private void updateObjects(Matrix transformMatrix) {
		// Overlays follow only while ScreenControl reports accessory-adding mode; otherwise they
		// are left untouched.
		Boolean ret = ScreenControl.getSingleton().getmIsAddingAccessory();
		if (ret) {
			int size = ScreenControl.getSingleton().mImageControlArrayList.size();
			for (int i = 0; i < size; i++) {
				AccessoryImage v = (AccessoryImage) ScreenControl.getSingleton().mImageControlArrayList
						.get(i);
				v.addMatrix(transformMatrix);
			}
		}
	}

	public void addingShapeUpdate(float dx, float dy, float scale,
			Boolean lengthen, MyPoint oldPoint, MyPoint newPoint,
			MyPoint currentPoint) {
		Matrix transformMatrix0 = new Matrix();
		Matrix transformMatrix = new Matrix();
		mTransformMatrix = mImageView.getImageMatrix();
		Matrix mValues = new Matrix(mTransformMatrix);
		if (mFlagZoom) {
			MyPoint point = new MyPoint();
			point.set(bmpWidth / 2, bmpHeight / 2);
			// 此时得到图片中心在当前屏幕的显示位置
			MyPoint pointPosition = point.givePointAfterTransform(mValues);
			// A non-null currentPoint, such as a pinch centre, overrides the bitmap-centre pivot.
			if(currentPoint == null)
				transformMatrix.postScale(scale, scale, pointPosition.x, pointPosition.y);
			else
				transformMatrix.postScale(scale, scale, currentPoint.x, currentPoint.y);
		}
		if (mFlagMove) {
			transformMatrix0.postTranslate(dx, dy);
		}
		transformMatrix.postConcat(transformMatrix0);
		mTransformMatrix.postConcat(transformMatrix);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		// zoomValue times scale equals 1 + (scale - 1) / 2. For scale 2 it is 0.75, giving 1.5
		// overall; for scale 0.5 it is 1.5, giving 0.75; for scale 1 it is 1.
		float zoomValue = (1 + (scale - 1) / 2) / scale;
		int size = ScreenControl.getSingleton().getmImageControlArrayList().size();
		for (int i = 0; i < size; i++) {
			ImageControl v = ScreenControl.getSingleton().getmImageControlArrayList()
					.get(i); 
			// Each overlay takes the same screen-space delta as the background and then gets its
			// own update with no movement.
			Matrix transform = v.getImageMatrix();
			transform.postConcat(transformMatrix);
			v.setImageViewMatrix(transform);
			v.updateImageView(0, 0, zoomValue, false, oldPoint, newPoint);
		}

	}
	public void addingBlushUpdate(float dx, float dy, float scale,
			Boolean lengthen, MyPoint oldPoint, MyPoint newPoint,
			MyPoint currentPoint) {
		Matrix transformMatrix0 = new Matrix();
		Matrix transformMatrix = new Matrix();
		mTransformMatrix = mImageView.getImageMatrix();
		Matrix mValues = new Matrix(mTransformMatrix);
		if (mFlagZoom) {
			MyPoint point = new MyPoint();
			point.set(bmpWidth / 2, bmpHeight / 2);
			// 此时得到图片中心在当前屏幕的显示位置
			MyPoint pointPosition = point.givePointAfterTransform(mValues);
			if(currentPoint == null)
				transformMatrix.postScale(scale, scale, pointPosition.x, pointPosition.y);
			else
				transformMatrix.postScale(scale, scale, currentPoint.x, currentPoint.y);
		}
		if (mFlagMove) {
			transformMatrix0.postTranslate(dx, dy);
		}
		transformMatrix.postConcat(transformMatrix0);
		mTransformMatrix.postConcat(transformMatrix);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		int size = ScreenControl.getSingleton().getmImageControlArrayList().size();
		// 涂鸦等图片进行层叠
		for (int i = 0; i < size; i++) {
			ImageControl v = ScreenControl.getSingleton().getmImageControlArrayList()
					.get(i); 
			Matrix transform = v.getImageMatrix();
			transform.postConcat(transformMatrix);
			v.setImageViewMatrix(transform);
		}
	}
	
	protected void addingBlushRebound(float dx, float dy, float scale,
			Boolean lengthen, MyPoint oldPoint, MyPoint newPoint) {
		Matrix initMatrix = new Matrix(mTransformMatrix);
		Matrix reMatrix = new Matrix();
		initMatrix.invert(reMatrix);
		rebound();
		Matrix transform = new Matrix(reMatrix);
		transform.postConcat(mTransformMatrix);
		int size = ScreenControl.getSingleton().getmImageControlArrayList().size();
		for (int i = 0; i < size; i++) {
			ImageControl v = ScreenControl.getSingleton().getmImageControlArrayList().get(i);
			// Each overlay is driven by the caller's gesture values through its own
			// updateImageView.
			v.updateImageView(dx, dy, scale, lengthen, oldPoint, newPoint);
		}
	}

	public GestureDetector getGestureDetector() {
		// Null if initializeData has not completed.
		return mGestureDetector;
	}

	/**
	 * 获取精确的Bitmap显示范围矩形
	 */
	public Rect getGrounImageRect() {
		// Built only from the margin and layout fields, so it does not change with zoom or pan.
		return new Rect(mMarginX, mMarginY, mMarginX + mLayoutWidth, mMarginY
				+ mLayoutHeight);
	}
	
	public MyPoint giveValidPoint(MyPoint inPoint) {
		MyPoint rPoint = new MyPoint(inPoint);
		// Clamps in bitmap space using mBitmap's size. For a 400x300 bitmap, a point mapping to
		// (-20,350) becomes (0,300) and is then mapped back to the screen.
		rPoint = rPoint.givePointBeforeTransform(mTransformMatrix);
		float mPointX = rPoint.x;
		float mPointY = rPoint.y;
		int mWidth = mBitmap.getWidth();
		int mHeight = mBitmap.getHeight();
		if (mPointX < 0) {
			mPointX = 0;
		}
		if (mPointX > mWidth) {
			mPointX = mWidth;
		}
		if (mPointY < 0) {
			mPointY = 0;
		}
		if (mPointY > mHeight) {
			mPointY = mHeight;
		}
			rPoint.set(mPointX, mPointY);
			rPoint = rPoint.givePointAfterTransform(mTransformMatrix);
			return rPoint;
	}

	/**
	 * Expects a point already in bitmap space. The 0.001 tolerance keeps points that land exactly
	 * on an edge after a float round trip, such as x = 400.0005 on a 400-wide bitmap, inside.
	 */
	public Boolean inRect(MyPoint inPoint){
		float mPointX = inPoint.x;
		float mPointY = inPoint.y;
		int mWidth = mBitmap.getWidth();
		int mHeight = mBitmap.getHeight();
		if (mPointX < 0 - 0.001){
			return false;
		}
		if (mPointY < 0 - 0.001){
			return false;
		}
		if (mPointX > mWidth + 0.001) {
			return false;
		}
		if (mPointY > mHeight + 0.001) {
			return false;
		}
		return true;
	}

	@Override
	public boolean initializeData() {
		// If the base setup fails, nothing below runs and the gesture detector stays null.
		if (!super.initializeData()) {
			return false;
		}
		double domainWidth = mLayoutWidth * 1.0 / bmpWidth;
		double domainHeight = mLayoutHeight * 1.0 / bmpHeight;
		// Fit scale is the smaller of the two ratios. For a 1080x1440 layout and a 4000x3000
		// bitmap the ratios are 0.27 and 0.48, so 0.27 wins, the image shows at 1080x810, dx is 0
		// and dy is 315.
		double defaultScale = domainWidth;
		if (domainHeight < domainWidth) {
			defaultScale = domainHeight;
		}
		double dx = (mLayoutWidth - bmpWidth * defaultScale) / 2;
		double dy = (mLayoutHeight - bmpHeight * defaultScale) / 2;
		// Scaling before translating keeps dx and dy in screen pixels.
		mTransformMatrix.postScale((float) defaultScale, (float) defaultScale);
		mTransformMatrix.postTranslate((float) dx, (float) dy);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setOnDoubleTapListener(this);
		// The background starts pannable but not rotatable.
		setFlagMove(true);
		setFlagRotate(false);
		return true;
	}

	// 得到两点连线所在的直线和矩形bmprect的交点
	public MyPoint intersectionValidPoint(MyPoint oldPoint,
			MyPoint inPoint) {
		// Clips a move from oldPoint to inPoint at the bitmap border, working in bitmap space and
		// returning screen coordinates. For a 400x300 bitmap, a move from (200,150) to (200,-50)
		// is cut at (200,0) on the top edge.
		MyPoint points[] = new MyPoint[2];
		points[0] = new MyPoint();
		points[1] = new MyPoint();
		MyPoint oldBmpPoint = oldPoint.givePointBeforeTransform(mTransformMatrix);
		MyPoint inBmpPoint = inPoint.givePointBeforeTransform(mTransformMatrix);
		// 交点结果（原始图片空间）
		MyPoint crossPoint = new MyPoint();
		// A destination inside the bitmap is accepted as is; a start already outside is returned
		// unchanged.
		if (inRect(inBmpPoint)) {
			return new MyPoint(inPoint);
		}
		if (!inRect(oldBmpPoint)) {
			return new MyPoint(oldPoint);
		}
		int mWidth = mBitmap.getWidth();
		int mHeight = mBitmap.getHeight();

		// Edges are tried in order: top, left, right. Each is used only if the destination lies
		// beyond it and the segments intersect.
		points[0].set(0, 0);
		points[1].set(mWidth, 0);
		if (inBmpPoint.y < 0 && MyPoint.intersection(points[0], points[1],
				oldBmpPoint, inBmpPoint, crossPoint)) {
			return crossPoint.givePointAfterTransform(mTransformMatrix);
		}
		points[0].set(0, 0);
		points[1].set(0, mHeight);
		if (inBmpPoint.x < 0 && MyPoint.intersection(points[0], points[1],
				oldBmpPoint, inBmpPoint, crossPoint)) {
			return crossPoint.givePointAfterTransform(mTransformMatrix);
		}
		points[0].set(mWidth, 0);
		points[1].set(mWidth, mHeight);
		if (inBmpPoint.x > mWidth && MyPoint.intersection(points[0], points[1],
				oldBmpPoint, inBmpPoint, crossPoint)) {
			return crossPoint.givePointAfterTransform(mTransformMatrix);
		}

		// The bottom edge is the last case, and crossPoint is returned here whether or not an
		// intersection was found.
		points[0].set(0, mHeight);
		points[1].set(mWidth, mHeight);
		if (inBmpPoint.y > mHeight) {
			MyPoint.intersection(points[0], points[1],
					oldBmpPoint, inBmpPoint, crossPoint);
		}
		return crossPoint.givePointAfterTransform(mTransformMatrix);
	}

	public boolean isLand() {
		// Strictly wider; a square bitmap is not landscape.
		return (bmpWidth > bmpHeight);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		LogUtils.d("YTL", "mFlagDoubleZoom = " + mFlagDoubleZoom
				+ "  mFlagZoom = " + mFlagZoom);
		// Toggles between the fitted view and a DOUBLE_TAP_SCALE zoom, but only when both zoom
		// flags are set.
		if (mFlagZoom && mFlagDoubleZoom) {
			Matrix reMatrix = new Matrix();
			mTransformMatrix.invert(reMatrix);
			MyPoint point = new MyPoint(mLayoutWidth / 2, mLayoutHeight / 2);
			double domainWidth = mLayoutWidth * 1.0 / bmpWidth;
			double domainHeight = mLayoutHeight * 1.0 / bmpHeight;
			double defaultScale = domainWidth;
			if (domainHeight < domainWidth) {
				defaultScale = domainHeight;
			}
			double dx = (mLayoutWidth - bmpWidth * defaultScale) / 2;
			double dy = (mLayoutHeight - bmpHeight * defaultScale) / 2;
			Matrix m = getImageMatrix();
			float[] mx = new float[9];
			m.getValues(mx);
			// mx[0] is the matrix's x scale; within 0.01 of the fit scale counts as already
			// fitted.
			if (Math.abs(defaultScale - mx[0]) <= 0.01) {
				// Zooms about the tap, then shifts the tap point to the layout centre. A tap at
				// (300,400) in a 1080x1440 layout is translated by (240,320).
				mTransformMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE,
						e.getX(), e.getY());
				mTransformMatrix.postTranslate(point.x - e.getX(), point.y
						- e.getY());
				mImageView.setImageMatrix(mTransformMatrix);
			} else {
				float mScale = (float) defaultScale;
				// A fresh matrix discards any pan or rotation and restores the initial fitted
				// placement.
				mTransformMatrix = new Matrix();
				mTransformMatrix.postScale(mScale, mScale);
				mTransformMatrix.postTranslate((float) dx, (float) dy);
				mImageView.setImageMatrix(mTransformMatrix);
			}
			rebound();
			// inverse-old times new is the net screen-space change, passed to overlays in
			// accessory mode.
			reMatrix.postConcat(mTransformMatrix);
			updateObjects(reMatrix);

			// The ink canvases get the full matrix rather than the delta, and pen widths are
			// recomputed for the new scale.
			if (ScreenControl.getSingleton().mMosaicInkCanvas != null) {
				ScreenControl.getSingleton().mMosaicInkCanvas
						.setImageMatrix(mTransformMatrix);
				ScreenControl.getSingleton().mMosaicInkCanvas.adjustPenWidth();
			}

			if (ScreenControl.getSingleton().mInkCanvas != null) {
				ScreenControl.getSingleton().mInkCanvas
						.setImageMatrix(mTransformMatrix);
				ScreenControl.getSingleton().mInkCanvas.adjustPenWidth();
			}
			if (ScreenControl.getSingleton().mBitmapInkCanvas != null) {
				ScreenControl.getSingleton().mBitmapInkCanvas
						.setImageMatrix(mTransformMatrix);
			}
		}

		// Always reports the event as not consumed.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * The remaining gesture callbacks do nothing and report the event as not consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Uses tap-up rather than onSingleTapConfirmed, so it runs without waiting for the
		// double-tap timeout.
		ScreenControl.getSingleton().singleTapped();
		return false;
	}

	public void postConcat(Matrix matrix) {
		// Moves only the background; overlays are not updated.
		mTransformMatrix.postConcat(matrix);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();

	}

	/**
	 * 旋转方法
	 * 
	 * @param angle
	 */
	public Matrix rotate(float angle) {
		// Rotates about the layout centre and returns the delta so callers can apply it to
		// overlays, which this method does not touch.
		MyPoint po = new MyPoint(mLayoutWidth / 2, mLayoutHeight / 2);
		Matrix m = new Matrix();
		m.postRotate(angle, po.x, po.y);
		mTransformMatrix.postConcat(m);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		return m;
	}

	/**
	 * 得到图片当前可以移动的向量
	 */
	public MyPoint shouldMoveVector(MyPoint leftTop, MyPoint rightTop,
			MyPoint rightBottom, MyPoint leftBottom, MyPoint currentPoint) {
		// 首先得到原始图片上的 点(0,0)
		MyPoint p = new MyPoint(0, 0);
		// p is the screen origin mapped into bitmap space, so nPoint minus p is currentPoint's
		// offset in bitmap units.
		p = p.givePointBeforeTransform(mTransformMatrix);
		// 转出 currentPoint相对于(0,0)点的坐标
		MyPoint nPoint = currentPoint
				.givePointBeforeTransform(mTransformMatrix);
		float dx = nPoint.x - p.x;
		float dy = nPoint.y - p.y;
		// 向量转化:首先把该点转到原始图片空间
		leftTop = leftTop.givePointBeforeTransform(mTransformMatrix);
		rightTop = rightTop.givePointBeforeTransform(mTransformMatrix);
		rightBottom = rightBottom.givePointBeforeTransform(mTransformMatrix);
		leftBottom = leftBottom.givePointBeforeTransform(mTransformMatrix);

		// Moves are clamped so no corner of the given quad leaves 0..width. With corners spanning
		// x 50 to 350 on a 400-wide bitmap, dx -80 becomes -50 and dx 80 becomes 50.
		if (dx < 0) {
			float minX = Math.min(Math.min(leftTop.x, rightTop.x),
					Math.min(rightBottom.x, leftBottom.x));
			minX = -minX; // 得到最小的X值，也就是向左移动时能够移动的最大距离
			if (dx > minX) {
				minX = dx;
			}
			dx = minX;
		} else {
			// 原图宽度
			float maxX = mBitmap.getWidth();
			float minX = Math.max(Math.max(leftTop.x, rightTop.x),
					Math.max(rightBottom.x, leftBottom.x));
			// 得到可以移动的最大X距离
			maxX = maxX - minX;
			if (dx < maxX) {
				maxX = dx;
			}
			dx = maxX;
		}

		if (dy < 0) {
			float minY = Math.min(Math.min(leftTop.y, rightTop.y),
					Math.min(rightBottom.y, leftBottom.y));
			// 最大可以移动的距离
			minY = -minY;
			if (dy > minY) {
				minY = dy;
			}
			dy = minY;
		} else {
			float maxY = mBitmap.getHeight();
			float minY = Math.max(Math.max(leftTop.y, rightTop.y),
					Math.max(rightBottom.y, leftBottom.y));
			maxY = maxY - minY;
			if (dy < maxY) {
				maxY = dy;
			}
			dy = maxY;
		}
		// Returns a screen point, not a vector; if nothing was clamped it equals currentPoint.
		return new MyPoint(p.x + dx, p.y + dy).givePointAfterTransform(mTransformMatrix);
	}

	public Matrix translate(float dx, float dy) {
		// Shifts the background only and returns the delta for the caller to apply to overlays.
		Matrix m = new Matrix();
		m.postTranslate(dx, dy);
		mTransformMatrix.postConcat(m);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		return m;
	}

	public void updateImageView(float dx, float dy, float scale,
			boolean lengthen, MyPoint oldPoint, MyPoint newPoint, MyPoint currentPoint) {
		Matrix initMatrix = new Matrix();
		// The inverse of the pre-gesture matrix is kept so the net change can be sent to overlays
		// at the end.
		mTransformMatrix.invert(initMatrix);
		float tranY = bmpWidth / 2;
		float tranX = bmpHeight / 2;
		// The point built here is the bitmap centre, (bmpWidth/2, bmpHeight/2), used as the
		// default pivot.
		MyPoint point = new MyPoint(tranY, tranX);
		MyPoint pointPosition = point.givePointAfterTransform(mTransformMatrix);
		if (mFlagZoom) {
			float[] mx = new float[9];
			mTransformMatrix.getValues(mx);

			// The current scale is the length of the matrix's first column, which is unaffected by
			// rotation, multiplied by the requested factor. Setting scale to 1 rejects the zoom
			// for this event.
			float currentScale = (float) (Math.sqrt(mx[0] * mx[0] + mx[1] * mx[1]) * scale);
			// For a portrait bitmap 300 wide in a 1080-wide layout, scales above 7.2 are refused.
			// A bitmap 400 high in a 1440-high layout cannot go below 1.2.
			if (bmpWidth < bmpHeight) {
				if (bmpWidth * currentScale > mLayoutWidth * MAX_SCALE_LIMIT) {
					scale = 1;
				}
				if (currentScale * bmpHeight < mLayoutHeight / 3) {
					scale = 1;
				}
			} else {
				if (bmpHeight * currentScale > mLayoutHeight * MAX_SCALE_LIMIT) {
					scale = 1;
				}
				if (currentScale * bmpWidth < mLayoutWidth / 3) {
					scale = 1;
				}
			}
			if(currentPoint != null){
				mTransformMatrix.postScale(scale, scale, currentPoint.x,
						currentPoint.y);
			}
			else{
				mTransformMatrix.postScale(scale, scale, pointPosition.x,
						pointPosition.y);
			}
		}
		// A rotation step replaces the move for that event. Mosaic mode still allows panning when
		// move is disabled.
		if (mFlagRotate && lengthen) {
			MyPoint point0 = MyPoint.getSinCos(oldPoint, newPoint,
					pointPosition);
			rotateImageView(point0.x, point0.y);
		} else if (mFlagMove) {
			mTransformMatrix.postTranslate(dx, dy);
		} else if (ScreenControl.getSingleton().getmIsMosaic()) {
			mTransformMatrix.postTranslate(dx, dy);
		}
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		// Net delta for overlays, applied only in accessory-adding mode.
		initMatrix.postConcat(mTransformMatrix);
		updateObjects(initMatrix);
	}

	/**
	 * 缩放方法
	 * 
	 * @param scale
	 */
	public Matrix zoom(float scale) {
		// Zooms about the layout centre and returns the delta; overlays are not updated here.
		MyPoint po = new MyPoint(mLayoutWidth / 2, mLayoutHeight / 2);
		Matrix m = new Matrix();
		m.postScale(scale, scale, po.x, po.y);
		mTransformMatrix.postConcat(m);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		return m;
	}
}
