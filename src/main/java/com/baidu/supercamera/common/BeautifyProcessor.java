package com.baidu.supercamera.common;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.detection.FaceDetectionStatus;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;
import cn.garrilix.lib.filters.onekey.CameraSelf2;

/**
 * Holds the photo of the filters screen while the custom face values are set on another screen,
 * and beautifies it with the values tried there.
 */
public class BeautifyProcessor {

	/** Told the face detection status after each beautify. */
	public interface Callback {
		void onBeautified(FaceDetectionStatus status);
	}

	private static BeautifyProcessor sInstance;

	private Callback mCallback;
	private Bitmap mOriginal;
	private Bitmap mResult;
	/** Whether mResult was made here (the photo prepared belongs to the screen that showed it). */
	private boolean mOwnResult;
	private int[] mValues;
	private FaceDetectionStatus mStatus;
	private FaceDetectorResults mResults;

	public static synchronized BeautifyProcessor getInstance() {
		if (sInstance == null) {
			sInstance = new BeautifyProcessor();
		}
		return sInstance;
	}

	/** Takes the original photo, the one shown now and its face values and detection. */
	public void prepare(Callback callback, Bitmap original, Bitmap current, int[] values,
			FaceDetectionStatus status, FaceDetectorResults results) {
		mCallback = callback;
		mOriginal = original;
		mResult = current;
		mOwnResult = false;
		mValues = values.clone();
		mStatus = status;
		mResults = results;
	}

	public int[] getValues() {
		return mValues;
	}

	/** Beautifies a new copy of the original with the values; the copy becomes the result. */
	public Bitmap apply(Context context, int[] values) {
		mValues = values.clone();
		Bitmap result = mOriginal.copy(Bitmap.Config.ARGB_8888, true);
		mStatus = CameraSelf2.applyBeautify(context, mOriginal, result, mValues, mStatus, mResults);
		if (mOwnResult && !mResult.isRecycled()) {
			mResult.recycle();
		}
		mResult = result;
		mOwnResult = true;
		if (mCallback != null) {
			mCallback.onBeautified(mStatus);
		}
		return result;
	}

	public Bitmap getResultBitmap() {
		return mResult;
	}

	/** Lets go of the photos; the result now belongs to whoever took it. */
	public void release() {
		mCallback = null;
		mOriginal = null;
		mResult = null;
	}
}
