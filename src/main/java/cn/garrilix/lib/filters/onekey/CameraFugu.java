/*
 * Recolours the bitmap in place. The camera_fugu.dat curves are applied to its pixel array, then
 * the camera_fugu layer is combined with linearBurn, and the array is written back into the same
 * bitmap and returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraFugu extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Curve curve = new Curve(context, "curves/camera_fugu.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		// getLayerPixels receives an extra trailing argument here (100), separate from
		// linearBurn's own final 100.
		CMTProcessor.linearBurn(pixels, Layer.getLayerPixels(context,
				"layers/camera_fugu", width, height, Layer.Type.NORMAL, 100),
				width, height, 100);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
