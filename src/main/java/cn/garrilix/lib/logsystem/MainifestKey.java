/*
 * Reads values from the app's own manifest meta-data through PackageManager, returning a fallback
 * when the package lookup fails.
 */
package cn.garrilix.lib.logsystem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class MainifestKey {
	public static Object get(Context context, String key) {
		return readKey(context, key);
	}
	
	public static int getInt(Context context, String key) {
		// -1 comes back only when the package cannot be found; Bundle.getInt gives 0 for a missing
		// key.
		int value = -1;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData.getInt(key);
		} catch (NameNotFoundException exception) {
		}
		
		return value;
	}
	
	public static String getString(Context context, String key) {
		// String.valueOf of a null object yields the text "null", so a missing key comes back as
		// "null" rather than null.
		return String.valueOf(readKey(context, key));
	}
	
	private static Object readKey(Context context, String key) {
		Object value = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			value = info.metaData.get(key);
		} catch (NameNotFoundException exception) {
		}
		
		return value;
	}
}
