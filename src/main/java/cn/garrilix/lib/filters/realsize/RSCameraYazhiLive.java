/*
 * Applies a yazhi look row by row: apply loads the curve and layer and delegates to the line
 * filter, whose applyLine overlays the layer lightly at strength 30 and then runs the curve over
 * the blended row. releaseLayers recycles the layer bitmap and leaves the curve alone.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;

public class RSCameraYazhiLive extends RSLineFilter {

	private Curve mCurve;
	private Bitmap mLayer;
	
	@Override
	public boolean apply(Context context, String src, String dst, int[] tailPixels) {
		mCurve = new Curve(context, "curves/live_yazhi.dat");
		mLayer = Layer.getLayerImage(context, "layers/live_yazhi", Layer.Type.NORMAL);
		return super.apply(context, src, dst, tailPixels);
	}
	
	@Override
	protected void applyLine(Context context, int[] pixels, int left, int top) {
		int width = pixels.length;
		
		CMTProcessor.rsOverlayAlphaEffect(pixels, getLayerPixels(mLayer, left, top), width, 1, mLayer.getWidth(), 1, 30);
		CMTProcessor.curveEffect(pixels, mCurve.getCurveRed(), mCurve.getCurveGreen(), mCurve.getCurveBlue(), width, 1);
	}

	@Override
	protected void releaseLayers() {
		mLayer.recycle();
	}
}
