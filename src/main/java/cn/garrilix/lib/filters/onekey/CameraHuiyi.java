/*
 * Recolours the bitmap in place. Saturation is changed by -50 on the bitmap. The camera_huiyi.dat
 * curves and a multiply with the camera_huiyi_lb layer then run on the copied pixel array, which
 * is written back and returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraHuiyi extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		// This must stay before getPixels, because the array copy taken below is what the curve
		// and multiply steps see.
		ImageProcessUtils.saturationPs(bitmap, -50);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Curve curve = new Curve(context, "curves/camera_huiyi.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		CMTProcessor
				.multiplyEffect(pixels, Layer.getLayerPixels(context,
						"layers/camera_huiyi_lb", width, height,
						Layer.Type.NORMAL, 100), width, height);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
