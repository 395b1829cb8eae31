package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Undo steps inside one effect: copies of the painted layer (or of the ground bitmap), with the
 * current position.
 */
public class SingleOperationQueue {
	private static SingleOperationQueue mSingleton = null;

	private ArrayList<Bitmap> mCheckPoints = new ArrayList<Bitmap>();
	private int mPosition = -1;
	/**
	 * Set when a step was added since the last undo or redo.
	 */
	public boolean isAddNew = false;

	public static SingleOperationQueue getSingleton() {
		if (mSingleton == null) {
			mSingleton = new SingleOperationQueue();
		}
		return mSingleton;
	}

	/**
	 * Adds a copy of the bitmap after the current step (dropping the redo steps), or with
	 * replaceCurrent puts it in place of the current step.
	 */
	public void addCheckPoint(Bitmap bitmap, boolean replaceCurrent) {
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (replaceCurrent && mPosition >= 0) {
			mCheckPoints.set(mPosition, copy).recycle();
			isAddNew = false;
			return;
		}
		while (mCheckPoints.size() > mPosition + 1) {
			mCheckPoints.remove(mCheckPoints.size() - 1).recycle();
		}
		mCheckPoints.add(copy);
		mPosition++;
		isAddNew = true;
	}

	private Bitmap step(int offset) {
		int position = mPosition + offset;
		if (position < 0 || position >= mCheckPoints.size()) {
			return null;
		}
		mPosition = position;
		isAddNew = false;
		return mCheckPoints.get(position).copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Puts the previous step's copy on the ground image.
	 */
	public void undo() {
		setGround(step(-1));
	}

	public void redo() {
		setGround(step(1));
	}

	public void undo(IPaintUndoRedo canvas) {
		Bitmap bitmap = step(-1);
		if (bitmap != null) {
			canvas.reset(bitmap);
		}
	}

	public void redo(IPaintUndoRedo canvas) {
		Bitmap bitmap = step(1);
		if (bitmap != null) {
			canvas.reset(bitmap);
		}
	}

	private void setGround(Bitmap bitmap) {
		if (bitmap != null) {
			ScreenControl.getSingleton().setGroundImageBitmap(bitmap);
			ScreenControl.getSingleton().getGroundImage().refresh();
		}
	}

	public void release() {
		for (Bitmap bitmap : mCheckPoints) {
			bitmap.recycle();
		}
		mSingleton = null;
	}
}
