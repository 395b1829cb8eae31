package com.baidu.supercamera;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Applies the chosen item of the current tab together with the other tab's choice. Choosing the
 * custom face preset (6) shows the entry to its settings.
 */
final class FaceEffectTask extends EffectTask {
	private final EditMode mode;
	private int index;

	FaceEffectTask(FiltersActivity activity) {
		super(activity);
		mode = activity.mCurrentMode;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		index = params[0];
		return mode == EditMode.face ? render(index, activity.mFilterIndexes[1])
				: render(activity.mFilterIndexes[0], index);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (mode == EditMode.face) {
			if (index == 6) {
				activity.showSelfDefine();
			} else {
				activity.findViewById(R.id.selfdefine_layout).setVisibility(View.GONE);
				activity.hideSelfDefine();
			}
		}
	}
}
