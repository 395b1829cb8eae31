/*
 * Recolours the bitmap in place. Saturation is changed by -68 on the bitmap itself. Its pixels are
 * then curved with cgubao.dat and combined with the cgubao layer via linearBurn before being
 * written back and returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CameraGubao extends OneKeyFilter {
	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		// This overload edits the bitmap directly, so it must run before getPixels or the copied
		// array would miss the change.
		ImageProcessUtils.saturationPs(bitmap, -68);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		Curve curve = new Curve(context, "curves/cgubao.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		CMTProcessor.linearBurn(pixels, Layer.getLayerPixels(context,
				"layers/cgubao", width, height, Layer.Type.NORMAL, 100), width,
				height, 100);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
