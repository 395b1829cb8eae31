package com.baidu.supercamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.manager.FilterSaveManager;

/**
 * The end of a save on the filters screen: a saved photo closes the screen (handing the photo
 * back to a third-party caller); a failure is shown.
 */
final class StatusCallback implements FilterSaveManager.StatusListener {
	private final FiltersActivity activity;

	StatusCallback(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatusChanged(int status, Uri saved) {
		FiltersActivity.dismissProgressDialog(activity);
		if (status == FilterSaveManager.STATUS_SAVED) {
			if (activity.mIsThirdParty) {
				activity.setResult(Activity.RESULT_OK, new Intent().setData(saved));
			}
			activity.finish();
		} else {
			activity.mLoadingView.setVisibility(View.GONE);
			ToastUtils.show(R.string.save_failed);
		}
	}
}
