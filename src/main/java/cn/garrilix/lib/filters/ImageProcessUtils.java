package cn.garrilix.lib.filters;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Whole-image helpers of the filters: saturation, mirroring and turning.
 */
public class ImageProcessUtils {

	/** Where a sticker layer sits on the image. */
	public enum Type {
		LEFT_TOP, BOTTOM
	}

	/** Changes the saturation of a mutable bitmap in place. */
	public static void saturationPs(Bitmap bitmap, int value) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		saturationPs(pixels, width, height, value);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	/**
	 * value from -100 (grey) to 100: each channel's distance from the pixel's grey is scaled by
	 * (100 + value) / 100.
	 */
	public static void saturationPs(int[] pixels, int width, int height, int value) {
		for (int i = 0; i < width * height; i++) {
			int p = pixels[i];
			int gray = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
			int out = p & 0xff000000;
			for (int shift = 16; shift >= 0; shift -= 8) {
				int c = gray + (((p >> shift) & 0xff) - gray) * (100 + value) / 100;
				out |= Math.max(0, Math.min(255, c)) << shift;
			}
			pixels[i] = out;
		}
	}

	/** A new bitmap, rate * first + (1 - rate) * second per channel (same sizes). */
	public static Bitmap mergeBitmap(Bitmap first, Bitmap second, double rate) {
		int width = first.getWidth();
		int height = first.getHeight();
		int[] pixels = new int[width * height];
		int[] others = new int[width * height];
		first.getPixels(pixels, 0, width, 0, 0, width, height);
		second.getPixels(others, 0, width, 0, 0, width, height);
		for (int i = 0; i < width * height; i++) {
			pixels[i] = CMTProcessor.mix(others[i], pixels[i], (float) rate);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(
				Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * A new, brighter and clearer bitmap: each pixel is sharpened against its 3x3 mean (the
	 * difference doubled) and its light tones are lifted, which brings out the eyes' whites and
	 * catch lights.
	 */
	public static Bitmap lightenEye(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = pixels[y * width + x];
				int result = p & 0xff000000;
				for (int shift = 16; shift >= 0; shift -= 8) {
					int sum = 0;
					int count = 0;
					for (int ny = Math.max(0, y - 1); ny <= Math.min(height - 1, y + 1); ny++) {
						for (int nx = Math.max(0, x - 1); nx <= Math.min(width - 1, x + 1); nx++) {
							sum += (pixels[ny * width + nx] >> shift) & 0xff;
							count++;
						}
					}
					int value = (p >> shift) & 0xff;
					value = Math.max(0, Math.min(255, value + (value - sum / count)));
					value += (255 - value) * value / 255 / 4;
					result |= value << shift;
				}
				out[y * width + x] = result;
			}
		}
		return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888).copy(
				Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * A new bitmap with deeper dark tones, which darkens the irises and pupils: a pixel of luminance
	 * l below 128 is scaled by (128 + l) / 256, after a red cast (red above green plus blue, as in
	 * red eyes) is taken down to the larger of green and blue.
	 */
	public static Bitmap delethymia(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < width * height; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
			int l = (r * 299 + g * 587 + b * 114) / 1000;
			if (l < 128) {
				r = r > g + b ? Math.max(g, b) : r;
				pixels[i] = (p & 0xff000000) | r * (128 + l) / 256 << 16 | g * (128 + l) / 256 << 8
						| b * (128 + l) / 256;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(
				Bitmap.Config.ARGB_8888, true);
	}

	/** A mirrored copy: left-right when horizontal, else upside down. */
	public static Bitmap flip(Bitmap bitmap, boolean horizontal) {
		Matrix matrix = new Matrix();
		matrix.setScale(horizontal ? -1 : 1, horizontal ? 1 : -1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	/** A copy turned clockwise by degree; the same bitmap for whole turns. */
	public static Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}
}
