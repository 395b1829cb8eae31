/*
 * Click handler that asks the crop listener for a reset by passing ratio 0 with the reset flag set
 * to true.
 */
package com.baidu.supercamera.expertedit.layout;

import android.view.View;

final class CropScaleResetListener implements View.OnClickListener{
	
	private CropBarLayout.OnCropScaleChanged changeListener;
	
	CropScaleResetListener(CropBarLayout cbl, CropBarLayout.OnCropScaleChanged listener){
		changeListener = listener;
	}

	@Override
	public final void onClick(View v){
		changeListener.changeCropScale(0, true);
	}
}
