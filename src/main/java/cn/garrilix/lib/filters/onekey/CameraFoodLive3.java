/*
 * Recolours the bitmap in place. Its pixels are copied into an int array, passed through the
 * live_food3.dat curves and blended with the live_food3 layer. The array is then written back into
 * the same bitmap, which is returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraFoodLive3 extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Curve curve = new Curve(context, "curves/live_food3.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		// The layer is loaded at width by height, so it matches the pixel array entry for entry;
		// 50 is this filter's final blend argument.
		CMTProcessor.overlayAlphaEffect(pixels, Layer.getLayerPixels(context,
				"layers/live_food3", width, height, Layer.Type.NORMAL), width,
				height, 50);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
