/*
 * Recolours the bitmap in place with the live_fugu.dat curves and then a multiply with the
 * live_fugu layer, loaded at the bitmap's size. Both steps work on one int array, which is written
 * back into the input bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraFuguLive extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// A stride of width with offset 0 copies every row contiguously, giving width * height
		// ints in row-major order, with pixel (x, y) at y * width + x.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		Curve curve = new Curve(context, "curves/live_fugu.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		CMTProcessor.multiplyEffect(pixels, Layer.getLayerPixels(context,
				"layers/live_fugu", width, height, Layer.Type.NORMAL), width,
				height);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
