/*
 * Reports the Android API level of the running device (Build.VERSION.SDK_INT).
 */
package com.baidu.supercamera.expertedit;

import android.os.Build;

public class VersionUtil {
	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}
}
