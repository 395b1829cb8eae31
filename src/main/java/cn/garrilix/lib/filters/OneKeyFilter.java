package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * A filter applied to a whole bitmap at once; FilterFactory creates them by label.
 */
public abstract class OneKeyFilter {

	public abstract Bitmap apply(Context context, Bitmap bitmap);

	/**
	 * Records that this filter was used.
	 */
	protected void statisticEvent() {
		Log.d("OneKeyFilter", "apply " + getClass().getSimpleName());
	}
}
