/*
 * Base for effects that change the whole image under slider control. The constructor takes the
 * shared ground image and picks a touch wrapper by platform version. perform resets the ground
 * image, turns off move and zoom, and copies the current screen bitmap into mOriginBitmap. onOk
 * and onCancel recycle that copy and set it to null, so they assume perform ran first.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;

import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.PwMotion;
import com.baidu.supercamera.expertedit.PwMotionHigh;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.VersionUtil;
import com.baidu.supercamera.expertedit.action.SeekBarAction.OnProgressChangedListener;

public abstract class GlobalEffect extends Effect implements OnProgressChangedListener {

	protected Bitmap mOriginBitmap = null;
	protected GroundImage mGroundImage;
	//兼容上一个版本，提供两种支持结构
	protected PwMotion mEvent;
	protected int pointerCnt = 0;
	
	protected GlobalEffect(){
		mGroundImage = ScreenControl.getSingleton().getGroundImage();
		// Version 4 or lower gets PwMotion, and every later version gets PwMotionHigh.
		mEvent = VersionUtil.getVersion() <= 4? new PwMotion(): new PwMotionHigh();
	}
	
	/**
	 * Maps a value in min..max to 0..100 with integer division. For example, value 30 with min 10
	 * and max 60 gives 100*20/50 = 40. Equal min and max divide by zero.
	 */
	protected int getDegreeFromValue(int value, int min, int max){
		return 100 * (value - min) / (max - min);
	}
	
	/**
	 * Inverse of getDegreeFromValue. Degree 40 with min 10 and max 60 gives 40*50/100 + 10 = 30,
	 * and the truncation can make a round trip lose a little.
	 */
	protected int getValueFromDegree(int degree, int min, int max){
		return degree * (max - min) / 100 + min;
	}
	
	@Override
	public boolean onCancel() {
		mOriginBitmap.recycle();
		mOriginBitmap = null;
		return true;
	}

	@Override
	public boolean onOk() {
		mOriginBitmap.recycle();
		mOriginBitmap = null;
		return true;
	}

	@Override
	public void perform() {
		mGroundImage.initializeData();
		mGroundImage.setFlagMove(false);
		mGroundImage.setFlagZoom(false);
		mOriginBitmap = Bitmap.createBitmap(ScreenControl.getSingleton().getGroundImageBitmap());
	}
}
