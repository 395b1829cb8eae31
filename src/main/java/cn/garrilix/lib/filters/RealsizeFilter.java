package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A filter run over a full-size JPEG file, writing the result to another JPEG file.
 */
public abstract class RealsizeFilter {

	protected Bitmap mPoster;
	/** Part of the image the poster covers, as fractions: top, bottom, left, right. */
	protected float[] mPosterRange = { 0, 1, 0, 1 };

	public abstract boolean apply(Context context, String src, String dst, int[] params);

	public void setPoster(Bitmap poster) {
		mPoster = poster;
	}

	public void setPosterRange(float top, float bottom, float left, float right) {
		mPosterRange = new float[] { top, bottom, left, right };
	}

	/**
	 * The orientation that shows a horizontally mirrored image the same way up: 90 and 270 swap.
	 */
	public static int getFilpOrientation(int orientation) {
		return (360 - orientation) % 360;
	}
}
