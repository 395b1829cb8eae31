/*
 * Streams an image through a lomo look row by row: apply loads the curve and texture layer, then
 * the line filter calls applyLine, which lowers saturation by 10, maps channels through the curve
 * and linear-burns the layer at strength 40.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;

public class RSCameraLomoLive extends RSLineFilter {

	private Curve mCurve;
	private Bitmap mLayer;
	
	@Override
	public boolean apply(Context context, String src, String dst, int[] tailPixels) {
		mCurve = new Curve(context, "curves/live_lomo.dat");
		mLayer = Layer.getLayerImage(context, "layers/live_lomo", Layer.Type.NORMAL);
		return super.apply(context, src, dst, tailPixels);
	}
	
	@Override
	protected void applyLine(Context context, int[] pixels, int left, int top) {
		// Each effect is told the row is pixels.length wide and 1 high, so the array holds a
		// single row.
		int width = pixels.length;
		
		ImageProcessUtils.saturationPs(pixels, width, 1, -10);
		CMTProcessor.curveEffect(pixels, mCurve.getCurveRed(), mCurve.getCurveGreen(), mCurve.getCurveBlue(), width, 1);
		CMTProcessor.rsLinearBurn(pixels, getLayerPixels(mLayer, left, top), width, 1, mLayer.getWidth(), 1, 40);
	}

	@Override
	protected void releaseLayers() {
		mLayer.recycle();
	}

}
