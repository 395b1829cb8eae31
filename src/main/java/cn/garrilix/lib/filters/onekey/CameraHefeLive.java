/*
 * Recolours the bitmap in place in three steps on one pixel array: a multiply with the live_hefe_m
 * layer, an overlay with the live_hefe_o layer at argument 20, then the live_hefe.dat curves. The
 * array is then written back into the input bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraHefeLive extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// The two layers are separate assets, each loaded at the bitmap's size; only the multiply
		// layer gets the extra 204 argument.
		CMTProcessor.multiplyEffect(pixels, Layer.getLayerPixels(context,
				"layers/live_hefe_m", width, height, Layer.Type.NORMAL, 204),
				width, height);

		CMTProcessor.overlayAlphaEffect(pixels, Layer.getLayerPixels(context,
				"layers/live_hefe_o", width, height, Layer.Type.NORMAL), width,
				height, 20);

		Curve curve = new Curve(context, "curves/live_hefe.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
