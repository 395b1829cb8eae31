package com.baidu.supercamera.expertedit.effect;

import com.baidu.supercamera.expertedit.action.SeekBarAction;

/**
 * The eye bar of the face shape effect: each move sets the level and reworks the face.
 */
class EyeProgressListener implements SeekBarAction.OnProgressChangedListener {

	private final PartialShapeEffect mEffect;

	EyeProgressListener(PartialShapeEffect effect) {
		mEffect = effect;
	}

	@Override
	public void update(int progress) {
		mEffect.mProgressEye = progress;
		mEffect.onBarChanged();
		mEffect.updateEffect();
	}

	@Override
	public void stopUpdate(int progress, boolean fromUser) {
		if (fromUser) {
			update(progress);
		}
	}
}
