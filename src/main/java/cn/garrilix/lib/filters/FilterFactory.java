package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.onekey.*;
import cn.garrilix.lib.filters.realsize.*;

/**
 * Filters by label. A one-key label is the class name less "Camera" ("holga", "FoodLive3"), a
 * full-size label is "rs" and the class name less "RSCamera" ("rsG3Live") or less "RS"
 * ("rsCounterRotate"); case does not count, and whole class names are taken too.
 */
public class FilterFactory {

	private static final Class[] ONE_KEY = { CameraFoodLive3.class, CameraFoodLive4.class,
			CameraFoodLive5.class, CameraFoodLive6.class, CameraFoodTasty.class,
			CameraFoodYum.class, CameraFugu.class, CameraFuguLive.class, CameraG3Live.class,
			CameraGubao.class, CameraHefeLive.class, CameraHolga.class, CameraHuiyi.class,
			CameraJiuguanLive.class, CameraLomoLive.class, CameraLomoSceneryLive.class };

	private static final Class[] REALSIZE = { RSCameraDushiLive.class, RSCameraFoodLive2.class,
			RSCameraFoodLive5.class, RSCameraFoodLive6.class, RSCameraFuguLive.class,
			RSCameraG3Live.class, RSCameraJiuguanLive.class, RSCameraLomoLive.class,
			RSCameraRiseLive.class, RSCameraWaldenLive.class, RSCameraYanliLive.class,
			RSCameraYazhiLive.class, RSCounterRotate.class };

	/** Also "original" (leaves the bitmap as it is) and "bmopi" (skin smoothing). */
	public static OneKeyFilter createOneKeyFilter(Context context, String label) {
		if (label == null || "original".equals(label)) {
			return new OneKeyFilter() {
				public Bitmap apply(Context context, Bitmap bitmap) {
					return bitmap;
				}
			};
		}
		if ("bmopi".equals(label)) {
			return new SmoothFilter();
		}
		return (OneKeyFilter) create(ONE_KEY, "Camera", label);
	}

	/** Also "rsoriginal" (copies the rows) and "rsfliphorizontal" (mirrors every row). */
	public static RealsizeFilter createRealsizeFilter(Context context, String label) {
		if ("rsoriginal".equals(label)) {
			return new RSLineFilter() {
				protected void applyLine(Context context, int[] rgba, int lineNumber,
						int lineLength) {
				}
			};
		}
		if ("rsfliphorizontal".equals(label)) {
			return new RSLineFilter() {
				protected void applyLine(Context context, int[] rgba, int lineNumber,
						int lineLength) {
					FlipUtil.flipLine(context, rgba, lineNumber, lineLength);
				}
			};
		}
		return (RealsizeFilter) create(REALSIZE, "RSCamera", label.substring(2));
	}

	private static Object create(Class[] classes, String prefix, String label) {
		for (Class filterClass : classes) {
			String name = filterClass.getSimpleName();
			if (name.equalsIgnoreCase(prefix + label) || name.equalsIgnoreCase(label)
					|| name.equalsIgnoreCase("RS" + label)) {
				try {
					return filterClass.newInstance();
				} catch (Exception e) {
					throw new IllegalStateException(name, e);
				}
			}
		}
		throw new IllegalArgumentException("no filter for label " + label);
	}

	/**
	 * Skin smoothing: each channel moves towards its local mean the more, the closer it is to it,
	 * so flat areas soften and edges stay.
	 */
	static final class SmoothFilter extends OneKeyFilter {

		private static final int THRESHOLD = 24;

		public Bitmap apply(Context context, Bitmap bitmap) {
			statisticEvent();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			int radius = Math.max(1, Math.min(width, height) / 100);
			int[] mean = boxBlur(boxBlur(pixels, width, height, radius, true), width, height,
					radius, false);
			for (int i = 0; i < pixels.length; i++) {
				int out = pixels[i] & 0xff000000;
				for (int shift = 16; shift >= 0; shift -= 8) {
					int c = (pixels[i] >> shift) & 0xff;
					int d = ((mean[i] >> shift) & 0xff) - c;
					if (Math.abs(d) < THRESHOLD) {
						c += d * (THRESHOLD - Math.abs(d)) / THRESHOLD;
					}
					out |= c << shift;
				}
				pixels[i] = out;
			}
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		}

		private static int[] boxBlur(int[] src, int width, int height, int radius, boolean rows) {
			int[] dst = new int[src.length];
			int lines = rows ? height : width;
			int length = rows ? width : height;
			int step = rows ? 1 : width;
			for (int line = 0; line < lines; line++) {
				int start = rows ? line * width : line;
				for (int i = 0; i < length; i++) {
					int r = 0, g = 0, b = 0, n = 0;
					for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
						int p = src[start + k * step];
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
						n++;
					}
					dst[start + i * step] = (src[start + i * step] & 0xff000000) | (r / n << 16)
							| (g / n << 8) | (b / n);
				}
			}
			return dst;
		}
	}
}
