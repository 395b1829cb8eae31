/*
 * Recolours the bitmap in place in four steps on one pixel array: a -30 saturation change, the
 * live_food4.dat curves, then a multiply with the live_food4 layer. The array is then written back
 * into the input bitmap and returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraFoodLive4 extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// This overload works on the array, not the bitmap, so it must come after getPixels; its
		// result feeds the curve step.
		ImageProcessUtils.saturationPs(pixels, width, height, -30);

		Curve curve = new Curve(context, "curves/live_food4.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);

		CMTProcessor.multiplyEffect(pixels, Layer.getLayerPixels(context,
				"layers/live_food4", width, height, Layer.Type.NORMAL, 153),
				width, height);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
