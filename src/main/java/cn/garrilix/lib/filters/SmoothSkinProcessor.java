package cn.garrilix.lib.filters;

/**
 * Skin buffing in two steps: buffingTemplate keeps a smoothed copy of the skin of one image, then
 * faceBuffing / faceBuffingWeight blend it into pixels of that image and tone them through a
 * curve. releaseSource drops the template.
 */
public class SmoothSkinProcessor {

	private static int[] sTemplate;

	/**
	 * Smooths the skin of the pixels (a box mean of the given radius, kept only where the pixel
	 * differs little from it, so edges stay) and keeps it as the template; non-skin pixels stay as
	 * they are. The pixels are not changed. Mode 0 is the only mode.
	 */
	public static void buffingTemplate(int[] pixels, int width, int height, int radius, int mode) {
		int[] mean = boxMean(pixels, width, height, radius);
		sTemplate = new int[width * height];
		for (int i = 0; i < width * height; i++) {
			int p = pixels[i];
			if (!isSkin(p)) {
				sTemplate[i] = p;
				continue;
			}
			int difference = Math.abs(luma(p) - luma(mean[i]));
			sTemplate[i] = CMTProcessor.mix(p, mean[i], Math.max(0, 1 - difference / 40f));
		}
	}

	public static void faceBuffing(int[] pixels, int width, int height, int[] red, int[] green,
			int[] blue) {
		faceBuffingWeight(pixels, width, height, red, green, blue, 100);
	}

	/**
	 * Moves each pixel toward the template and then through the curves, both by weight percent.
	 */
	public static void faceBuffingWeight(int[] pixels, int width, int height, int[] red,
			int[] green, int[] blue, int weight) {
		float amount = weight / 100f;
		for (int i = 0; i < width * height; i++) {
			int smooth = CMTProcessor.mix(pixels[i], sTemplate[i], amount);
			int toned = (smooth & 0xff000000) | (red[(smooth >> 16) & 0xff] << 16)
					| (green[(smooth >> 8) & 0xff] << 8) | blue[smooth & 0xff];
			pixels[i] = CMTProcessor.mix(smooth, toned, amount);
		}
	}

	public static void releaseSource() {
		sTemplate = null;
	}

	/** Skin by its chroma: Cb 77..127 and Cr 133..173. */
	private static boolean isSkin(int p) {
		int r = (p >> 16) & 0xff;
		int g = (p >> 8) & 0xff;
		int b = p & 0xff;
		int cb = (-43 * r - 85 * g + 128 * b) / 256 + 128;
		int cr = (128 * r - 107 * g - 21 * b) / 256 + 128;
		return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
	}

	private static int luma(int p) {
		return (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
	}

	/** The mean colour of each pixel's (2 radius + 1) square, from running column and row sums. */
	private static int[] boxMean(int[] pixels, int width, int height, int radius) {
		int[] out = new int[width * height];
		int[][] rows = new int[3][width * height];
		for (int y = 0; y < height; y++) {
			for (int c = 0; c < 3; c++) {
				int shift = 16 - 8 * c;
				long running = 0;
				for (int x = -radius; x < width + radius; x++) {
					if (x + radius < width) {
						running += (pixels[y * width + x + radius] >> shift) & 0xff;
					}
					if (x - radius - 1 >= 0) {
						running -= (pixels[y * width + x - radius - 1] >> shift) & 0xff;
					}
					if (x >= 0 && x < width) {
						int count = Math.min(width - 1, x + radius) - Math.max(0, x - radius) + 1;
						rows[c][y * width + x] = (int) (running * 256 / count);
					}
				}
			}
		}
		for (int x = 0; x < width; x++) {
			long[] running = new long[3];
			for (int y = -radius; y < height + radius; y++) {
				for (int c = 0; c < 3; c++) {
					if (y + radius < height) {
						running[c] += rows[c][(y + radius) * width + x];
					}
					if (y - radius - 1 >= 0) {
						running[c] -= rows[c][(y - radius - 1) * width + x];
					}
				}
				if (y >= 0 && y < height) {
					int count = Math.min(height - 1, y + radius) - Math.max(0, y - radius) + 1;
					int p = pixels[y * width + x] & 0xff000000;
					for (int c = 0; c < 3; c++) {
						p |= (int) (running[c] / count / 256) << (16 - 8 * c);
					}
					out[y * width + x] = p;
				}
			}
		}
		return out;
	}
}
