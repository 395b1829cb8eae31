/*
 * Runs the location lookup off the main thread and reports the outcome to a listener.
 * doInBackground picks the cell-based helper by API level, falls back to WifiLocationUtils when
 * that yields nothing, and returns the location's string form only as a success flag.
 * onPostExecute maps null to FIALED and anything else to OK, and the MyLocation itself is read
 * through getLocation().
 */
package cn.garrilix.lib.location;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;

public class LocationAsyncTask extends AsyncTask<Context, Integer, String> {
	public static final int OK = 0;
	public static final int FIALED = OK + 1;

	/**
	 * onPostExecute and onCancelled both call this without a null check, so it must be set before
	 * the task finishes or is cancelled.
	 */
	private OnLocationFinishListener mOnLocationFinishListener;
	private String language;
	private MyLocation location = null;

	/**
	 * 获取当前的语言
	 */
	private String getLanguage(Context context) {
		String lanString = null;
		try {
			lanString = context.getResources().getConfiguration().locale
					.getLanguage();
		} catch (Exception e) {
			// This fallback reads the system settings configuration and returns the whole locale
			// string, not just the language.
			Configuration config = new Configuration();
			android.provider.Settings.System.getConfiguration(
					context.getContentResolver(), config);
			if (config.locale != null) {
				lanString = config.locale.toString();
			} else {
				lanString = null;
			}
		}
		return lanString;
	}

	@Override
	protected String doInBackground(Context... params) {

		// execute must be given at least one Context.
		language = getLanguage(params[0]);

		// api level > 5 use multi location
		if (Build.VERSION.SDK_INT > 5) {
			location = MultiLocationUtils.getLocation(params[0], language);
		} else {
			location = GsmLocationUtils.getLocation(params[0], language);
		}

		if (location == null) {
			// 尝试用另一种方式定位
			location = WifiLocationUtils.getLocation(params[0]);
		}
		if (location == null) {
			return null;
		}
		return location.toString();

	}

	public MyLocation getLocation() {
		return location;
	}

	@Override
	protected void onCancelled() {
		mOnLocationFinishListener.OnLocationCancel();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			mOnLocationFinishListener.OnLocationFinish(FIALED);
		} else {
			mOnLocationFinishListener.OnLocationFinish(OK);
		}
		super.onPostExecute(result);
	}

	public void setOnLocationFinishListener(
			OnLocationFinishListener onLocationFinishListener) {
		this.mOnLocationFinishListener = onLocationFinishListener;
	}

	public interface OnLocationFinishListener {
		void OnLocationFinish(int errCode);

		void OnLocationCancel();
	}

}
