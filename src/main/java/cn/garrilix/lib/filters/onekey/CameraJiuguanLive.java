/*
 * Recolours the bitmap in place. The live_jiuguan layer is overlaid onto the pixel array with
 * argument 65, the live_jiuguan.dat curves are applied, and the array is written back into the
 * input bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraJiuguanLive extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		CMTProcessor.overlayAlphaEffect(pixels, Layer.getLayerPixels(context,
				"layers/live_jiuguan", width, height, Layer.Type.NORMAL),
				width, height, 65);
		Curve curve = new Curve(context, "curves/live_jiuguan.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		// Returns the same bitmap object that was passed in, now holding the filtered pixels.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
