package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garrilix.lib.filters.onekey.*;
import cn.garrilix.lib.filters.realsize.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Filters by label. A one-key label is the class name less "Camera" ("holga", "FoodLive3"), a
 * full-size label is "rs" and the class name less "RSCamera" ("rsG3Live") or less "RS"
 * ("rsCounterRotate"); case does not count, and whole class names are taken too. A label whose
 * filter is only of the other kind gets that one, run over the bitmap or the file.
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

	/** The intelligent mode's labels (IntelligentModeController) and the filters they name. */
	private static final String[][] INTELLIGENT_LABELS = { { "clyanli", "YanliLive" },
			{ "clyazhi", "YazhiLive" }, { "clfood1", "FoodLive5" },
			{ "clvividscenery", "LomoSceneryLive" } };

	/**
	 * Also "original" and "justsmooth" (leave the bitmap as it is; the save tasks smooth before a
	 * "justsmooth" label) and "bmopi" (skin smoothing).
	 */
	public static OneKeyFilter createOneKeyFilter(Context context, String label) {
		if (label == null || "original".equals(label) || "justsmooth".equals(label)) {
			return new OneKeyFilter() {
				public Bitmap apply(Context context, Bitmap bitmap) {
					return bitmap;
				}
			};
		}
		if ("bmopi".equals(label)) {
			return new SmoothFilter();
		}
		Object filter = create(ONE_KEY, "Camera", label);
		if (filter == null) {
			filter = new FileFilter((RealsizeFilter) found(create(REALSIZE, "RSCamera", label), label));
		}
		return (OneKeyFilter) filter;
	}

	/** Also "rsoriginal", "rsjustsmooth" (copy the rows) and "rsfliphorizontal" (mirrors every row). */
	public static RealsizeFilter createRealsizeFilter(Context context, String label) {
		if ("rsoriginal".equals(label) || "rsjustsmooth".equals(label)) {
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
		Object filter = create(REALSIZE, "RSCamera", label.substring(2));
		if (filter == null) {
			filter = new WholeImageFilter((OneKeyFilter) found(create(ONE_KEY, "Camera",
					label.substring(2)), label));
		}
		return (RealsizeFilter) filter;
	}

	/** The filter of the label's class, or null when there is none of this kind. */
	private static Object create(Class[] classes, String prefix, String label) {
		for (String[] intelligent : INTELLIGENT_LABELS) {
			if (intelligent[0].equalsIgnoreCase(label)) {
				label = intelligent[1];
			}
		}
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
		return null;
	}

	private static Object found(Object filter, String label) {
		if (filter == null) {
			throw new IllegalArgumentException("no filter for label " + label);
		}
		return filter;
	}

	/** A full-size filter as a one-key one: the bitmap goes through it as a file, in place. */
	static final class FileFilter extends OneKeyFilter {

		private final RealsizeFilter mFilter;

		FileFilter(RealsizeFilter filter) {
			mFilter = filter;
		}

		public Bitmap apply(Context context, Bitmap bitmap) {
			statisticEvent();
			try {
				File in = File.createTempFile("onekey", ".png", context.getCacheDir());
				File out = new File(in.getPath() + ".jpg");
				FileOutputStream stream = new FileOutputStream(in);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.close();
				if (mFilter.apply(context, in.getPath(), out.getPath(), null)) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					int[] pixels = new int[width * height];
					BitmapFactory.decodeFile(out.getPath()).getPixels(pixels, 0, width, 0, 0, width, height);
					bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
				}
				in.delete();
				out.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/** A one-key filter as a full-size one: the whole image is filtered, then written row by row. */
	static final class WholeImageFilter extends RSLineFilter {

		private final OneKeyFilter mFilter;
		private Bitmap mFiltered;

		WholeImageFilter(OneKeyFilter filter) {
			mFilter = filter;
		}

		public boolean apply(Context context, String src, String dst, int[] params) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inMutable = true;
			mFiltered = mFilter.apply(context, BitmapFactory.decodeFile(src, opts));
			// The rows are mirrored before applyLine, which hands on the filtered image's rows.
			if (params != null && params[0] == NEED_FLIP) {
				mFiltered = ImageProcessUtils.flip(mFiltered, true);
			}
			return super.apply(context, src, dst, params);
		}

		protected void applyLine(Context context, int[] rgba, int lineNumber, int lineLength) {
			mFiltered.getPixels(rgba, 0, lineLength, 0, lineNumber, lineLength, 1);
		}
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
