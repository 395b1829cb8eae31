/*
 * Rotates or flips the ground image on request. perform is empty, so no background task is queued.
 * Sub-effect codes 0 to 3 map to anticlockwise, clockwise, left-right and up-down, and any other
 * code does nothing.
 */
package com.baidu.supercamera.expertedit.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.supercamera.expertedit.ImageBase;
import com.baidu.supercamera.expertedit.RotateOrFlipType;

public class OneKeyRotateEffect extends OneKeyEffect implements SubAction.OnSubEffectClicked {

	@Override
	protected boolean foregroundPerform(Context context, Bitmap bitmap) {
		return true;
	}

	@Override
	public void perform() {
	}

	@Override
	public void performSubEffect(int subEffectType, boolean save) {
		// Codes outside 0..3 fall through the switch and change nothing.
		switch (subEffectType){
			case 0:
				update(RotateOrFlipType.ANTICLOCKWISE, save);
				break;
			case 1:
				update(RotateOrFlipType.CLOCKWISE, save);
				break;
			case 2:
				update(RotateOrFlipType.LEFT_RIGHT, save);
				break;
			case 3:
				update(RotateOrFlipType.UP_DOWN, save);
				break;
		}
		
	}
	
	public void update(RotateOrFlipType rotateType, boolean save){
		try {
			mGroundImage.setBitmap(ImageBase.rotateOrFlipImage(rotateType, mGroundImage.getBitmap(), save));
			mGroundImage.refresh();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Runs even when the rotation ran out of memory, so the image's view state is reset either
		// way.
		mGroundImage.initializeData();
	}

}
