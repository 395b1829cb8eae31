/*
 * Gives images a rise look row by row: apply loads the curve and layer before handing control to
 * the line filter, and applyLine overlays the layer at strength 60 before the curve, so the curve
 * also recolours the blended texture. releaseLayers recycles the layer bitmap.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;

public class RSCameraRiseLive extends RSLineFilter {
	private Curve mCurve;
	private Bitmap mLayer;
	
	@Override
	public boolean apply(Context context, String src, String dst, int[] tailPixels) {
		mCurve = new Curve(context, "curves/live_rise.dat");
		mLayer = Layer.getLayerImage(context, "layers/live_rise", Layer.Type.NORMAL);
		return super.apply(context, src, dst, tailPixels);
	}
	
	@Override
	protected void applyLine(Context context, int[] pixels, int left, int top) {
		int width = pixels.length;
		
		CMTProcessor.rsOverlayAlphaEffect(pixels, getLayerPixels(mLayer, left, top), width, 1, mLayer.getWidth(), 1, 60);
		CMTProcessor.curveEffect(pixels, mCurve.getCurveRed(), mCurve.getCurveGreen(), mCurve.getCurveBlue(), width, 1);
	}

	@Override
	protected void releaseLayers() {
		mLayer.recycle();
	}
}
