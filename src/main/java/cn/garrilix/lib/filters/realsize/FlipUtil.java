/*
 * Reverses a pixel line in place, swapping mirrored pairs from both ends inward with an XOR
 * exchange.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;

public class FlipUtil {

	public static void flipLine(final Context context, final int[] rgba, final int lineNumber,
			final int lineLength) {
		int lineSize = rgba.length;
		// For 5 pixels, i runs over 0 and 1, swapping 0 with 4 and then 1 with 3, so the middle
		// pixel stays where it is.
		for (int i = 0; i < lineSize / 2; i++) {
			swap(rgba, i, lineSize - i - 1);
		}
	}

	private static void swap(final int[] rgba, final int index1, final int index2) {
		if (rgba[index1] == rgba[index2]) {
			return;
		}
		rgba[index1] = rgba[index1] ^ rgba[index2];
		rgba[index2] = rgba[index1] ^ rgba[index2];
		rgba[index1] = rgba[index1] ^ rgba[index2];
	}

}
