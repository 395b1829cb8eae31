/*
 * Recolours the bitmap in place. Saturation is changed by -30 on the bitmap itself. Its pixels
 * then pass through the holga.dat curves and a linearBurn with the holga layer at argument 100,
 * and are written back.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraHolga extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		// This call works on the bitmap, not an array, so it has to come before getPixels for the
		// rest of the chain to see its result.
		ImageProcessUtils.saturationPs(bitmap, -30);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Curve curve = new Curve(context, "curves/holga.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		CMTProcessor.linearBurn(pixels, Layer.getLayerPixels(context,
				"layers/holga", width, height, Layer.Type.NORMAL), width,
				height, 100);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
