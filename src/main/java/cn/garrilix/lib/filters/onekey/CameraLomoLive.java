/*
 * Recolours the bitmap in place on one pixel array: a -10 saturation change, the live_lomo.dat
 * curves, then linearBurn with the live_lomo layer at argument 40. The result is written back into
 * the input bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraLomoLive extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The array overload is used, so this step sits after getPixels and before the curves.
		ImageProcessUtils.saturationPs(pixels, width, height, -10);
		Curve curve = new Curve(context, "curves/live_lomo.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		CMTProcessor.linearBurn(pixels, Layer.getLayerPixels(context,
				"layers/live_lomo", width, height, Layer.Type.NORMAL), width,
				height, 40);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
