package com.baidu.supercamera.expertedit.effect;

import com.baidu.supercamera.expertedit.action.SeekBarAction;

/**
 * The intensity bar of PartialLightenEyeEffect: a move by the user hides the markers and blends the result.
 */
class BarChangeListener implements SeekBarAction.OnProgressChangedListener {

	private final PartialLightenEyeEffect mEffect;

	BarChangeListener(PartialLightenEyeEffect effect) {
		mEffect = effect;
	}

	@Override
	public void update(int progress) {
		mEffect.onBarChanged(true);
		mEffect.updateBitmap(progress);
	}

	@Override
	public void stopUpdate(int progress, boolean fromUser) {
		if (fromUser) {
			mEffect.onBarChanged(false);
			mEffect.updateBitmap(progress);
		}
	}
}
