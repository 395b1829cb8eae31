/*
 * Dialog button handler with the same steps as the negative one. In mode 3 of the shared
 * ScreenControl, it cancels the current effect, restores moving and zooming of the ground image,
 * and leaves effect mode for menu mode. It then resets the gallery selection and the change flag,
 * and in every mode it finishes the activity.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.DialogInterface;

import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.action.BounceGalleryAdapter;

final class ExitEffectPositiveListener implements DialogInterface.OnClickListener{
	private LayoutController controller;
	ExitEffectPositiveListener(LayoutController lc){
		controller = lc;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which){
		if (ScreenControl.getSingleton().currentMode == 3)
		{
			ScreenControl.getSingleton().mCurEffect.onCancel();
			GroundImage groundImage = ScreenControl.getSingleton().getGroundImage();
			groundImage.setFlagMove(true);
			groundImage.setFlagZoom(true);
			ScreenControl.getSingleton().mIsEffectMode = false;
			LayoutController.getSingleton().setMenuModeFromEffectMode();
			ScreenControl.getSingleton().obtainControl();
			BounceGalleryAdapter.selectItem = 0;
			ScreenControl.getSingleton().isChange = false;
		}
		controller.finishActivity();
	}
}
