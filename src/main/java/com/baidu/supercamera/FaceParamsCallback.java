package com.baidu.supercamera;

import cn.garrilix.lib.filters.detection.FaceDetectionStatus;

import com.baidu.supercamera.common.BeautifyProcessor;

/**
 * Keeps the face detection status of the custom preset's screen for the filters screen.
 */
final class FaceParamsCallback implements BeautifyProcessor.Callback {
	private final FiltersActivity activity;

	FaceParamsCallback(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBeautified(FaceDetectionStatus status) {
		activity.mFaceDetectResultCode = status;
	}
}
