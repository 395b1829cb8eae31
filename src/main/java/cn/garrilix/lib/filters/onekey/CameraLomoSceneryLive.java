/*
 * Recolours the bitmap in place. The live_lomo_scenery layer is overlaid onto the pixel array with
 * argument 40, the live_lomo_scenery.dat curves are applied, and the array is written back and
 * returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraLomoSceneryLive extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Blending before the curves means the curves also reshape the layer's contribution;
		// swapping the two calls changes the output.
		CMTProcessor.overlayAlphaEffect(pixels, Layer.getLayerPixels(context,
				"layers/live_lomo_scenery", width, height, Layer.Type.NORMAL),
				width, height, 40);

		Curve curve = new Curve(context, "curves/live_lomo_scenery.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
