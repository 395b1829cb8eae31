/*
 * Recolours the bitmap in place. It blends the live_food6 layer onto the pixel array with argument
 * 50, applies the live_food6.dat curves, and writes the result back into the input bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraFoodLive6 extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		CMTProcessor.overlayAlphaEffect(pixels, Layer.getLayerPixels(context,
				"layers/live_food6", width, height, Layer.Type.NORMAL), width,
				height, 50);

		// The curves come after the blend, so they act on the mixed result rather than on the
		// original photo alone.
		Curve curve = new Curve(context, "curves/live_food6.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
