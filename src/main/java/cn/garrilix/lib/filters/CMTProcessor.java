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
	 * Magnifies the disc of radius r around (cx, cy) in place: a pixel at distance d shows the
	 * one at d * (1 - strength * (1 - d^2 / r^2)), so the centre grows most and the rim stays.
	 */
	public static void eyeEnlarge(int[] pixels, int width, int height, int cx, int cy, int r,
			float strength) {
		int left = Math.max(0, cx - r);
		int top = Math.max(0, cy - r);
		int right = Math.min(width - 1, cx + r);
		int bottom = Math.min(height - 1, cy + r);
		if (r <= 0 || left > right || top > bottom) {
			return;
		}
		int patchWidth = right - left + 1;
		int[] patch = new int[patchWidth * (bottom - top + 1)];
		for (int y = top; y <= bottom; y++) {
			System.arraycopy(pixels, y * width + left, patch, (y - top) * patchWidth, patchWidth);
		}
		float radiusSquare = (float) r * r;
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				int dx = x - cx;
				int dy = y - cy;
				int distanceSquare = dx * dx + dy * dy;
				if (distanceSquare >= radiusSquare) {
					continue;
				}
				float factor = 1 - strength * (1 - distanceSquare / radiusSquare);
				int sourceX = Math.max(left, Math.min(right, Math.round(cx + dx * factor)));
				int sourceY = Math.max(top, Math.min(bottom, Math.round(cy + dy * factor)));
				pixels[y * width + x] = patch[(sourceY - top) * patchWidth + sourceX - left];
			}
		}
	}

	/** Copies src to dst and magnifies there the first count discs (xs, ys, rs, scales). */
	public static void eyeEnlargeWithTags(int[] src, int[] dst, int width, int height, int[] xs,
			int[] ys, int[] rs, float[] scales, int count) {
		System.arraycopy(src, 0, dst, 0, width * height);
		for (int i = 0; i < count; i++) {
			eyeEnlarge(dst, width, height, xs[i], ys[i], rs[i], scales[i]);
		}
	}

	/**
	 * Pushes the pixels within radius of (startX, startY) toward (endX, endY), most at the start
	 * point and none at the rim, by strength times the drag. Pixels valued 0 lie outside the image:
	 * they are never taken as a source. Mode 0 (a finger drag) and 1 (the automatic face shape)
	 * warp alike.
	 */
	public static void thinEffect(int[] pixels, int width, int height, int startX, int startY,
			int endX, int endY, int radius, float strength, int mode) {
		int[] source = pixels.clone();
		float moveX = (endX - startX) * strength;
		float moveY = (endY - startY) * strength;
		float radiusSquare = (float) radius * radius;
		float moveSquare = moveX * moveX + moveY * moveY;
		for (int y = Math.max(0, startY - radius); y < Math.min(height, startY + radius); y++) {
			for (int x = Math.max(0, startX - radius); x < Math.min(width, startX + radius); x++) {
				float dx = x - startX;
				float dy = y - startY;
				float rest = radiusSquare - dx * dx - dy * dy;
				if (rest <= 0) {
					continue;
				}
				float weight = rest / (rest + moveSquare);
				weight *= weight;
				int sourceX = Math.round(x - weight * moveX);
				int sourceY = Math.round(y - weight * moveY);
				if (sourceX >= 0 && sourceY >= 0 && sourceX < width && sourceY < height
						&& source[sourceY * width + sourceX] != 0) {
					pixels[y * width + x] = source[sourceY * width + sourceX];
				}
			}
		}
	}

	/**
	 * Smooths the disc of radius r around (x, y) with a surface blur (neighbours weighted by how
	 * close their colour is, so edges stay), fading out toward the rim.
	 */
	public static void skinSmoothPointEffect(int[] pixels, int width, int height, int x, int y,
			int r) {
		int[] source = pixels.clone();
		int window = Math.max(2, r / 6);
		for (int py = Math.max(0, y - r); py < Math.min(height, y + r); py++) {
			for (int px = Math.max(0, x - r); px < Math.min(width, x + r); px++) {
				double distance = Math.hypot(px - x, py - y);
				if (distance >= r) {
					continue;
				}
				int smooth = surfaceBlur(source, width, height, px, py, window, 30);
				pixels[py * width + px] = mix(source[py * width + px], smooth,
						(float) (1 - distance / r));
			}
		}
	}

	/** Mean of the window around (x, y), each neighbour weighted 1 - |colour difference| / 2.5t. */
	static int surfaceBlur(int[] pixels, int width, int height, int x, int y, int window,
			int threshold) {
		int centre = pixels[y * width + x];
		float[] sum = new float[3];
		float[] weightSum = new float[3];
		for (int ny = Math.max(0, y - window); ny <= Math.min(height - 1, y + window); ny++) {
			for (int nx = Math.max(0, x - window); nx <= Math.min(width - 1, x + window); nx++) {
				int p = pixels[ny * width + nx];
				for (int c = 0; c < 3; c++) {
					int value = (p >> (16 - 8 * c)) & 0xff;
					float weight = Math.max(0, 1 - Math.abs(value
							- ((centre >> (16 - 8 * c)) & 0xff)) / (2.5f * threshold));
					sum[c] += weight * value;
					weightSum[c] += weight;
				}
			}
		}
		int out = centre & 0xff000000;
		for (int c = 0; c < 3; c++) {
			out |= Math.min(255, Math.round(sum[c] / weightSum[c])) << (16 - 8 * c);
		}
		return out;
	}

	/** a moved toward b by weight (0 keeps a, 1 gives b), per channel; a's alpha stays. */
	static int mix(int a, int b, float weight) {
		int out = a & 0xff000000;
		for (int shift = 16; shift >= 0; shift -= 8) {
			int ca = (a >> shift) & 0xff;
			out |= Math.round(ca + (((b >> shift) & 0xff) - ca) * weight) << shift;
		}
		return out;
	}

	/**
	 * Whitens: each channel goes through v' = log(v (b - 1) + 1) / log(b) on the 0..1 scale, with
	 * b = 1 + level / 10 (level 40 to 70), which lifts the darks and mid tones most.
	 */
	public static void brightEffect(int[] pixels, int width, int height, int level) {
		double base = 1 + level / 10.0;
		int[] table = new int[256];
		for (int v = 0; v < 256; v++) {
			table[v] = (int) Math.round(255 * Math.log(v / 255.0 * (base - 1) + 1) / Math.log(base));
		}
		curveEffect(pixels, table, table, table, width, height);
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
