/*
 * Click handler for one crop-ratio choice: it hides the bar's ratio list, then reports the ratio
 * at its stored index in the shared array as a non-reset change.
 */
package com.baidu.supercamera.expertedit.layout;

import android.view.View;

final class CropScaleItemListener implements View.OnClickListener{
	private CropBarLayout layout;
	private CropBarLayout.OnCropScaleChanged changeListener;
	private float cropScales[];
	private int index;
	CropScaleItemListener(CropBarLayout cbl, CropBarLayout.OnCropScaleChanged listener, float[] scales, int i){
		layout = cbl;
		changeListener = listener;
		cropScales = scales;
		index = i;
	}
	
	@Override
	public final void onClick(View v){
		layout.mCropScaleLayout.setVisibility(View.GONE);
		changeListener.changeCropScale(cropScales[index], false);
	}
}
