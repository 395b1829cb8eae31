package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import cn.garrilix.lib.file.ImageFile;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.RealsizeFilter;
import cn.garrilix.lib.jpegsupport.JpegSupport;

import java.io.File;

/**
 * Runs applyLine over every row of the source JPEG and writes the rows to the output JPEG. With
 * params[0] == NEED_FLIP each row is mirrored first; the poster, if set, is drawn over the rows
 * last.
 */
public abstract class RSLineFilter extends RealsizeFilter {

	public static int NEED_FLIP = 1;

	private int mHeight;

	@Override
	public boolean apply(Context context, String src, String dst, int[] params) {
		// JpegSupport holds one reader and one writer: one filter at a time.
		synchronized (JpegSupport.class) {
			return applyRows(context, src, dst, params);
		}
	}

	private boolean applyRows(Context context, String src, String dst, int[] params) {
		try {
			JpegSupport.initJpegReader(src);
			int width = JpegSupport.getReaderSrcImageWidth();
			mHeight = JpegSupport.getReaderSrcImageHeight();
			JpegSupport.initJpegWriter(dst, width, mHeight, 90);
			int[] poster = null;
			RectF range = new RectF(mPosterRange[2], mPosterRange[0], mPosterRange[3],
					mPosterRange[1]);
			if (mPoster != null) {
				poster = getPosterPixels(src, width, range);
			}
			boolean flip = params != null && params[0] == NEED_FLIP;
			for (int y = 0; y < mHeight; y++) {
				int[] rgba = JpegSupport.readJpegLines(1);
				if (flip) {
					FlipUtil.flipLine(context, rgba, y, width);
				}
				applyLine(context, rgba, y, width);
				if (poster != null && y >= range.top * mHeight && y < range.bottom * mHeight) {
					drawPoster(rgba, poster, y, width, range);
				}
				JpegSupport.writeJpegLines(rgba, 1);
			}
			JpegSupport.finishReadingAndRelease();
			JpegSupport.finishWritingAndRelease();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			JpegSupport.finishReadingAndRelease();
			JpegSupport.releaseWriter();
			return false;
		} finally {
			releaseLayers();
		}
	}

	/**
	 * The poster stands the way the image is shown; it is turned back to the stored rows by the
	 * source's EXIF orientation and stretched over the image, and the range turns with it.
	 */
	private int[] getPosterPixels(String src, int width, RectF range) {
		int orientation = ImageFile.getImageOrientation(null, Uri.fromFile(new File(src)));
		Matrix matrix = new Matrix();
		matrix.setRotate(-orientation, 0.5f, 0.5f);
		matrix.mapRect(range);
		Bitmap poster = ImageProcessUtils.rotate(mPoster, 360 - orientation);
		Bitmap scaled = Bitmap.createScaledBitmap(poster, width, mHeight, true);
		int[] pixels = new int[width * mHeight];
		scaled.getPixels(pixels, 0, width, 0, 0, width, mHeight);
		return pixels;
	}

	private void drawPoster(int[] rgba, int[] poster, int y, int width, RectF range) {
		for (int x = (int) (range.left * width); x < range.right * width && x < width; x++) {
			int p = poster[y * width + x];
			int a = p >>> 24;
			int out = rgba[x] & 0xff000000;
			for (int shift = 16; shift >= 0; shift -= 8) {
				int c = ((rgba[x] >> shift) & 0xff) * (255 - a) + ((p >> shift) & 0xff) * a;
				out |= (c / 255) << shift;
			}
			rgba[x] = out;
		}
	}

	protected abstract void applyLine(Context context, int[] rgba, int lineNumber,
			int lineLength);

	protected void releaseLayers() {
	}

	/** The layer's row for image row lineNumber, the layer being stretched over the image height. */
	protected int[] getLayerPixels(Bitmap layer, int lineNumber, int lineLength) {
		int[] row = new int[layer.getWidth()];
		layer.getPixels(row, 0, layer.getWidth(), 0, lineNumber * layer.getHeight() / mHeight,
				layer.getWidth(), 1);
		return row;
	}
}
