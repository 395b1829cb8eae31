/*
 * An undo/redo history of bitmap checkpoints, shared through a lazily created static singleton.
 * addCheckPoint stores a CheckPoint at the next position, and undo, redo and reset restore one
 * through setCheckPoint. undo and redo move mPosition only when the restore succeeds. mNum bounds
 * how far redo can reach. release clears the temp files and drops the singleton, so the next
 * getSingleton builds a fresh queue. The saved flag and URI are stored alongside, separate from
 * the history.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

public class OperationQueue implements View.OnClickListener {
	public final static String TAG = "OperationQueue";
	
	private static final int MAX_CHECKPOINTS = 10;
	public static OperationQueue mSingleton = null;
	
	/**
	 * Index of the current checkpoint, -1 when empty. mNum is the count of reachable entries.
	 */
	private int mPosition;
	private int mNum;
	private ArrayList mCheckPoints;
	
	private boolean mSavedFlag;
	private Uri mSavedUri;
	
	public OperationQueue(){
		mPosition = -1;
		mNum = 0;
		mCheckPoints = new ArrayList();
		mSavedFlag = false;
		mSavedUri = null;
	}
	
	public static OperationQueue getSingleton(){
		if(mSingleton == null){
			mSingleton = new OperationQueue();
		}
		return mSingleton;
	}
	
	public void addCheckPoint(Bitmap b){
		// Example: after undoing from 5 to 3, adding moves to 4 and sets mNum to 5, so old entries
		// past 4 can no longer be redone. At position 9, the oldest entry is removed and the
		// position stays 9.
		if(mPosition < MAX_CHECKPOINTS - 1){
			mPosition = mPosition + 1;
			mNum = mPosition + 1;
		}
		else{
			mCheckPoints.remove(0);
		}
		// The new step replaces a step undone before it, so the list holds at most 10.
		if (mPosition < mCheckPoints.size()) {
			mCheckPoints.set(mPosition, getCheckPoint(b));
		} else {
			mCheckPoints.add(getCheckPoint(b));
		}
	}
	
	public void release(){
		CheckPoint.clearTempFiles();
		mPosition = -1;
		mSingleton = null;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public boolean reset() {
		// Re-applies the current checkpoint without moving. Returns false when the history is
		// empty.
		if (mPosition < 0 || mPosition > mNum)
			return false;

		CheckPoint cp = (CheckPoint) mCheckPoints.get(mPosition);

		setCheckPoint(cp);

		return true;
	}
	
	public boolean undo() {
		// Needs an earlier entry. Position 0 alone cannot be undone.
		if (mPosition <= 0)		
			return false;
		
		CheckPoint cp = (CheckPoint) mCheckPoints.get(mPosition - 1);
		
		if (!setCheckPoint(cp))
			return false;
		
		mPosition = mPosition - 1;
		return true;
	}

	public boolean canUndo(){
		return (mPosition > 0);
	}
	
	public boolean redo() {
		
		// Example: with mNum 5, redo works only while mPosition is 3 or less.
		if (mPosition >= mNum - 1)
			return false;
		
		CheckPoint cp = (CheckPoint) mCheckPoints.get(mPosition + 1);
		
		if (!setCheckPoint(cp))
			return false;
		
		mPosition = mPosition + 1;
		return true;
	}

	public boolean canRedo(){
		return (mPosition < mNum - 1);
	}
	
	public void setSavedFlag(boolean value, Uri uri) {
		mSavedFlag = value;
		mSavedUri = uri;
	}
	
	public boolean getSavedFlag() {
		return mSavedFlag;
	}
	
	public Uri getSavedUri() {
		return mSavedUri;
	}
	
	private CheckPoint getCheckPoint(Bitmap b){
		CheckPoint cp = new CheckPoint();
		cp.setGroundBitmap(b);
		return cp;
	}
	
	private boolean setCheckPoint(CheckPoint cp){
		boolean result = true;
		
		try{
			result = cp.getGroundBitmap();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void deleteAllTempFiles() {
		CheckPoint.clearTempFiles();
	}
}
