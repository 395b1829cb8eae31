package cn.garrilix.lib.filters;

/**
 * Colour operations on ARGB pixel arrays, done in place on the first array.
 */
public class CMTProcessor {

	private static final int OVERLAY = 0;
	private static final int MULTIPLY = 1;
	private static final int LINEAR_BURN = 2;

	public static void curveEffect(int[] pixels, int[] red, int[] green, int[] blue, int width,
			int height) {
		for (int i = 0; i < width * height; i++) {
			int p = pixels[i];
			pixels[i] = (p & 0xff000000) | (red[(p >> 16) & 0xff] << 16)
					| (green[(p >> 8) & 0xff] << 8) | blue[p & 0xff];
		}
	}

	/** alpha is a percentage, as in all the blends. */
	public static void overlayAlphaEffect(int[] pixels, int[] layer, int width, int height,
			int alpha) {
		blend(pixels, layer, width, height, width, height, alpha, OVERLAY);
	}

	public static void multiplyEffect(int[] pixels, int[] layer, int width, int height) {
		blend(pixels, layer, width, height, width, height, 100, MULTIPLY);
	}

	public static void linearBurn(int[] pixels, int[] layer, int width, int height, int alpha) {
		blend(pixels, layer, width, height, width, height, alpha, LINEAR_BURN);
	}

	/** The rs forms take a layer of another size, stretched over the pixels. */
	public static void rsOverlayAlphaEffect(int[] pixels, int[] layer, int width, int height,
			int layerWidth, int layerHeight, int alpha) {
		blend(pixels, layer, width, height, layerWidth, layerHeight, alpha, OVERLAY);
	}

	public static void rsLinearBurn(int[] pixels, int[] layer, int width, int height,
			int layerWidth, int layerHeight, int alpha) {
		blend(pixels, layer, width, height, layerWidth, layerHeight, alpha, LINEAR_BURN);
	}

	public static void rsMultiplyEffect(int[] pixels, int[] layer, int width, int height,
			int layerWidth, int layerHeight) {
		blend(pixels, layer, width, height, layerWidth, layerHeight, 100, MULTIPLY);
	}

	/**
	 * Each channel moves towards its blend with the layer by alpha percent times the layer
	 * pixel's own alpha.
	 */
	private static void blend(int[] pixels, int[] layer, int width, int height, int layerWidth,
			int layerHeight, int alpha, int mode) {
		for (int y = 0; y < height; y++) {
			int layerRow = y * layerHeight / height * layerWidth;
			for (int x = 0; x < width; x++) {
				int p = pixels[y * width + x];
				int l = layer[layerRow + x * layerWidth / width];
				int weight = (l >>> 24) * alpha;
				int out = p & 0xff000000;
				for (int shift = 16; shift >= 0; shift -= 8) {
					int base = (p >> shift) & 0xff;
					int top = (l >> shift) & 0xff;
					int result;
					if (mode == OVERLAY) {
						result = base < 128 ? 2 * base * top / 255
								: 255 - 2 * (255 - base) * (255 - top) / 255;
					} else if (mode == MULTIPLY) {
						result = base * top / 255;
					} else {
						result = Math.max(0, base + top - 255);
					}
					out |= (base + (result - base) * weight / 25500) << shift;
				}
				pixels[y * width + x] = out;
			}
		}
	}

	/**
	 * Converts an NV21 frame to RGB bytes, resized to outWidth x outHeight and turned clockwise by
	 * rotation quarter turns (0 to 3).
	 */
	public static void yuv2rgbResize(byte[] yuv, int width, int height, byte[] out, int outWidth,
									 int outHeight, int rotation) {
		int frameSize = width * height;
		for (int oy = 0; oy < outHeight; oy++) {
			for (int ox = 0; ox < outWidth; ox++) {
				float u = (ox + 0.5f) / outWidth;
				float v = (oy + 0.5f) / outHeight;
				float sourceX;
				float sourceY;
				switch (rotation & 3) {
					case 1:
						sourceX = v;
						sourceY = 1 - u;
						break;
					case 2:
						sourceX = 1 - u;
						sourceY = 1 - v;
						break;
					case 3:
						sourceX = 1 - v;
						sourceY = u;
						break;
					default:
						sourceX = u;
						sourceY = v;
						break;
				}
				int x = Math.min(width - 1, (int) (sourceX * width));
				int y = Math.min(height - 1, (int) (sourceY * height));
				int luma = (yuv[y * width + x] & 0xff) - 16;
				int chroma = frameSize + (y >> 1) * width + (x & ~1);
				int cr = (yuv[chroma] & 0xff) - 128;
				int cb = (yuv[chroma + 1] & 0xff) - 128;
				float scaledLuma = 1.164f * Math.max(0, luma);
				int index = 3 * (oy * outWidth + ox);
				out[index] = clamp(scaledLuma + 1.596f * cr);
				out[index + 1] = clamp(scaledLuma - 0.813f * cr - 0.391f * cb);
				out[index + 2] = clamp(scaledLuma + 2.018f * cb);
			}
		}
	}

	private static byte clamp(float value) {
		return (byte) Math.max(0, Math.min(255, Math.round(value)));
	}
}
