/*
 * Dialog button handler that leaves the editor. When the shared ScreenControl is in mode 3, it
 * first cancels the current effect, re-enables moving and zooming on the ground image, clears
 * effect mode, returns the layout to menu mode, and lets ScreenControl take control again. It also
 * resets the gallery selection and the change flag.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.DialogInterface;

import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.action.BounceGalleryAdapter;

final class ExitEffectNegativeListener implements DialogInterface.OnClickListener
{
	private LayoutController controller;
	ExitEffectNegativeListener(LayoutController lc){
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
		// Finishes the activity in every mode, not only mode 3.
		controller.finishActivity();
	}
}
