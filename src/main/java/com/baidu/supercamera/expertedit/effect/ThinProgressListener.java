package com.baidu.supercamera.expertedit.effect;

import com.baidu.supercamera.expertedit.action.SeekBarAction;

/**
 * The thin bar of the face shape effect: each move sets the level and reworks the face.
 */
class ThinProgressListener implements SeekBarAction.OnProgressChangedListener {

	private final PartialShapeEffect mEffect;

	ThinProgressListener(PartialShapeEffect effect) {
		mEffect = effect;
	}

	@Override
	public void update(int progress) {
		mEffect.mProgressThin = progress;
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
