/*
 * Lets the user paint a pixelated version of the photo over the photo with a brush or an eraser.
 * perform makes a mutable ARGB copy of the ground image and pixelates it in 12-pixel blocks. It
 * gives that copy to an InkCanvas as the paint source and connects undo/redo, the mode switch and
 * a pen-width slider to this effect. The slider width is remembered separately for image mode and
 * eraser mode. onOk draws the canvas path bitmap onto the screen image, and both onOk and onCancel
 * remove the canvas, release the operation queue and recycle the mosaic bitmap.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;
import android.view.View;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.InkCanvas;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.SingleOperationQueue;
import com.baidu.supercamera.expertedit.action.SeekBarAction;
import com.baidu.supercamera.expertedit.action.SeekBarAction.OnProgressChangedListener;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.expertedit.layout.MosaicBarLayout;
import com.baidu.supercamera.expertedit.layout.MosaicBarLayout$DrawType;
import com.baidu.supercamera.expertedit.layout.MosaicBarLayout$OnMosaicTypeChangeListener;
import com.baidu.supercamera.expertedit.layout.MosaicUndoRedoLayout;
import com.baidu.supercamera.expertedit.layout.MosaicUndoRedoLayout$OnUndoRedoListener;

public class MosaicEffect extends Effect implements OnProgressChangedListener, MosaicBarLayout$OnMosaicTypeChangeListener, MosaicUndoRedoLayout$OnUndoRedoListener {

	private static final int MOSAIC_RANGE = 12;
	public static final int INITIAL_PEN_WIDTH = 50;

	private ScreenControl mScreenControl = ScreenControl.getSingleton();
	private GroundImage mGroundImage = ScreenControl.getSingleton().getGroundImage();
	private Bitmap mMosaicBitmap;
	private InkCanvas inkCanvas;

	private MyPoint centerPoint = new MyPoint();

	/**
	 * Pixelates pix in place and returns the same array. Blocks of range by range start at the
	 * top-left corner, and each block is filled with its average A, R, G and B. Blocks on the
	 * right and bottom edges shrink to fit. For example, with width 30 and range 12, blocks start
	 * at x = 0, 12 and 24, and the last one has sx = 29 - 24 = 5, so it is 6 columns wide.
	 */
	private int[] mosaic(int[] pix, int width, int height, int range) {
		int row, col, sx, sy;
		int x, y, w, h;

		// h and w are the last row and column indices. They are derived from pix.length, so this
		// relies on pix holding exactly width*height entries.
		h = pix.length / width - 1;
		w = pix.length / height - 1;

		for (y = 0; y <= h; y += range) {
			if (y +range - 1 <= h) {
				sy = range - 1;
			} else {
				sy = h - y;
			}
			for (x = 0; x <= w; x += range) {
				//Right edge
				if (x + range - 1 <= w) {
					sx = range - 1;
				} else {
					sx = w - x;
				}
				//Get average color of the block
				int cr = 0, cg = 0, cb = 0, ca=0, c = 0;
				for (col = 0; col <= sy; col++) {
					for (row = 0; row <= sx; row++) {
						// The unsigned shift keeps alpha in 0..255 for opaque pixels. A full block
						// sums 144 values of at most 255, which fits easily in an int.
						ca += pix[(y + col) * width + x + row] >>> 24;
						cr += pix[(y + col) * width + x + row] >> 16 & 0xff;
						cg += pix[(y + col) * width + x + row] >> 8 & 0xff;
						cb += pix[(y + col) * width + x + row] & 0xff;
					}
				}
				// Integer division truncates each average. Dividing by the column count and then
				// the row count gives the same result as dividing by the block's pixel count.
				cr = cr / (sx + 1) / (sy + 1);
				cg = cg / (sx + 1) / (sy + 1);
				cb = cb / (sx + 1) / (sy + 1);
				ca = ca / (sx + 1) / (sy + 1);
				c = ca << 24 | cr << 16 | cg << 8 | cb;
				//Fill the block with the average color
				for (col = 0; col <= sy; col++) {
					for (row = 0; row <= sx; row++) {
						pix[(y + col) * width + x + row] = c;
					}
				}
			}
		}
		return pix;
	}

	private void setNewStateBack() {
		if (!SettingUtil.getMosaicNewShowed()) {
			SettingUtil.setMosaicNewShowed(true);
		}
	}
	
	/**
	 * Kept apart so that switching between image and eraser restores each mode's last slider
	 * value.
	 */
	private int image_progress = INITIAL_PEN_WIDTH;
	private int eraser_progress = INITIAL_PEN_WIDTH;
	private MosaicBarLayout$DrawType currentDrawType = MosaicBarLayout$DrawType.Image;

	@Override
	public void changeType(MosaicBarLayout$DrawType type){
		currentDrawType = type;
		MosaicBarLayout mosaicBarLayout = (MosaicBarLayout) LayoutController.getSingleton().getMosaicBarLayout();
		if (type == MosaicBarLayout$DrawType.Image){
			mosaicBarLayout.degreeBarLayout.setProgress(image_progress);
			inkCanvas.setBitmapState(mMosaicBitmap);
			// The pen width is always progress + 1, so slider 0 still draws a 1-pixel pen.
			inkCanvas.setPenWidth(image_progress + 1);
			
		} else {
			mosaicBarLayout.degreeBarLayout.setProgress(eraser_progress);
			inkCanvas.setEraserState();
			inkCanvas.setPenWidth(eraser_progress + 1);
		}
	}

	@Override
	public boolean onCancel() {
		mScreenControl.setmIsMosaic(false);
		MosaicBarLayout mosaicBarLayout = (MosaicBarLayout)LayoutController.getSingleton().getMosaicBarLayout();
		mosaicBarLayout.setOnMosaicTypeChangeListener(null);
		mScreenControl.removeInkCanvas();
		SingleOperationQueue.getSingleton().release();
		if (mMosaicBitmap != null && !mMosaicBitmap.isRecycled()){
			mMosaicBitmap.recycle();
		}
		return true;
	}

	@Override
	public boolean onOk() {
		mScreenControl.setmIsMosaic(false);
		mScreenControl.drawInkCanvas(inkCanvas.pathBitmap);
		MosaicBarLayout mosaicBarLayout = (MosaicBarLayout)LayoutController.getSingleton().getMosaicBarLayout();
		mosaicBarLayout.setOnMosaicTypeChangeListener(null);
		mScreenControl.removeInkCanvas();
		SingleOperationQueue.getSingleton().release();
		if (mMosaicBitmap != null && !mMosaicBitmap.isRecycled()){
			mMosaicBitmap.recycle();
		}
		return true;
	}

	@Override
	public void perform() {
		setNewStateBack();
		mGroundImage.initializeData();
		mScreenControl.setmIsMosaic(true);
		inkCanvas = mScreenControl.addInkcanvasMosaic();
		mGroundImage.getImageView().setOnTouchListener(inkCanvas);
        
		mGroundImage.setFlagMove(false);
		mGroundImage.setFlagZoom(true);
		mGroundImage.setFlagDoubleZoom(true);
		// Copied as mutable ARGB_8888 because setPixels below needs a mutable bitmap and mosaic
		// unpacks 8-bit ARGB channels.
		mMosaicBitmap = mGroundImage.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		inkCanvas.setBitmapState(mMosaicBitmap);
		inkCanvas.setPenWidth(INITIAL_PEN_WIDTH);
		
		MosaicUndoRedoLayout mUndoRedoLayout = (MosaicUndoRedoLayout) LayoutController.getSingleton().getMosaicUndoRedoLayout();
		mUndoRedoLayout.setOnUndoRedoListener(this);
		mUndoRedoLayout.setVisibility(View.VISIBLE);
		mUndoRedoLayout.setUndoRedo(false, false);
		
		MosaicBarLayout mosaicBarLayout = (MosaicBarLayout) LayoutController.getSingleton().getMosaicBarLayout();
		mosaicBarLayout.setOnMosaicTypeChangeListener(this);
		new SeekBarAction(mosaicBarLayout.degreeBarLayout, this, INITIAL_PEN_WIDTH);
		mosaicBarLayout.setVisibility(View.VISIBLE);
		mosaicBarLayout.resetState();
		int w = mMosaicBitmap.getWidth();
		int h = mMosaicBitmap.getHeight();
		
		int[] pix = new int[w * h];
		mMosaicBitmap.getPixels(pix, 0, w, 0, 0, w, h);

		// Pixelated once, up front, so strokes only reveal the finished blocks.
		int[] resultPixes = mosaic(pix, w, h, MOSAIC_RANGE);
		
		mMosaicBitmap.setPixels(resultPixes, 0, w, 0, 0, w, h);
		centerPoint.x = ScreenControl.mLayoutWidth / 2;
		// The width preview is drawn at the layout centre, moved up by the mosaic_bottom_height
		// dimension.
		centerPoint.y = ScreenControl.mLayoutHeight / 2 - mGroundImage.getImageView().getContext().getResources().getDimension(R.dimen.mosaic_bottom_height);
		
		// Records the canvas path bitmap as a checkpoint before any stroke, giving undo a state to
		// return to.
		SingleOperationQueue.getSingleton().addCheckPoint(inkCanvas.pathBitmap, false);
	}
	
	@Override
	public void update(int newValue) {
		if (currentDrawType == MosaicBarLayout$DrawType.Image) {
			image_progress = newValue;
		} else {
			eraser_progress = newValue;
		}
		// While the slider moves, the canvas redraws with mIsDown set and the point at
		// centerPoint. stopUpdate clears mIsDown.
		inkCanvas.setPenWidth(newValue + 1);
		inkCanvas.mCurPoint = centerPoint;
		inkCanvas.mIsDown = true;
		inkCanvas.mIsScale = false;
		inkCanvas.invalidate();
	}

	@Override
	public void stopUpdate(int progress, boolean fromUser){
		inkCanvas.setPenWidth(progress + 1);
		inkCanvas.mCurPoint = centerPoint;
		inkCanvas.mIsDown = false;
		inkCanvas.invalidate();
	}

	@Override
	public void undo() {
		// When the queue flags isAddNew, the current path bitmap is saved as a checkpoint first,
		// and then the undo runs.
		if (SingleOperationQueue.getSingleton().isAddNew){
			SingleOperationQueue.getSingleton().addCheckPoint(inkCanvas.pathBitmap, true);
		}
		SingleOperationQueue.getSingleton().undo(inkCanvas);
	}

	@Override
	public void redo() {
		SingleOperationQueue.getSingleton().redo(inkCanvas);
	}
}
