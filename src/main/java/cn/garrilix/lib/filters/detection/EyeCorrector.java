package cn.garrilix.lib.filters.detection;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Snaps a tap near an eye to the pupil: the centre of the darkest pixels around the tap.
 */
public class EyeCorrector {

	/** The square of radius 2r around an eye centre, clipped to the bitmap. */
	public static class Params {
		public int left;
		public int top;
		public int right;
		public int bottom;
	}

	/**
	 * The centroid of the pixels within the search square (a twentieth of the shorter side, at
	 * least 4) whose brightness lies in the darkest quarter between the square's minimum and
	 * mean; null when (x, y) is off the bitmap.
	 */
	public Point getRealEyeCenter(Bitmap bitmap, int x, int y) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return null;
		}
		int reach = Math.max(4, Math.min(width, height) / 20);
		int left = Math.max(0, x - reach);
		int top = Math.max(0, y - reach);
		int right = Math.min(width - 1, x + reach);
		int bottom = Math.min(height - 1, y + reach);
		int squareWidth = right - left + 1;
		int squareHeight = bottom - top + 1;
		int[] pixels = new int[squareWidth * squareHeight];
		bitmap.getPixels(pixels, 0, squareWidth, left, top, squareWidth, squareHeight);
		int minimum = 255;
		long total = 0;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int luma = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
			pixels[i] = luma;
			minimum = Math.min(minimum, luma);
			total += luma;
		}
		int limit = minimum + (int) (total / pixels.length - minimum) / 4;
		long sumX = 0;
		long sumY = 0;
		int count = 0;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] <= limit) {
				sumX += i % squareWidth;
				sumY += i / squareWidth;
				count++;
			}
		}
		return new Point(left + (int) (sumX / count), top + (int) (sumY / count));
	}

	/** Fills params with the clipped square of radius 2r at (cx, cy); false when it is empty. */
	public static boolean fillBorders(Bitmap bitmap, int cx, int cy, int r, Params params) {
		params.left = Math.max(0, cx - 2 * r);
		params.top = Math.max(0, cy - 2 * r);
		params.right = Math.min(bitmap.getWidth() - 1, cx + 2 * r);
		params.bottom = Math.min(bitmap.getHeight() - 1, cy + 2 * r);
		return params.left <= params.right && params.top <= params.bottom;
	}
}
