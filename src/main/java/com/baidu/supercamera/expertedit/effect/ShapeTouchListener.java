package com.baidu.supercamera.expertedit.effect;

import android.view.MotionEvent;
import android.view.View;

/**
 * The bar panel of the face shape effect: a touch there counts as use, so the markers stay
 * shown, and does not reach the picture below.
 */
class ShapeTouchListener implements View.OnTouchListener {

	private final PartialShapeEffect mEffect;

	ShapeTouchListener(PartialShapeEffect effect) {
		mEffect = effect;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		mEffect.mPreOperateTime = System.currentTimeMillis();
		return true;
	}
}
