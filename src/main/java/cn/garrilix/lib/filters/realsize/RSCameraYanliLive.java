/*
 * Applies a yanli look row by row: apply loads the curve and layer, then the line filter calls
 * applyLine, which raises saturation by 30, maps the row through the curve and overlays the layer
 * at strength 40. Both fields are reassigned on every apply, so each image gets a freshly loaded
 * curve and layer.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;

public class RSCameraYanliLive extends RSLineFilter {

	private Curve mCurve;
	private Bitmap mLayer;
	
	@Override
	public boolean apply(Context context, String src, String dst, int[] tailPixels) {
		mCurve = new Curve(context, "curves/live_yanli.dat");
		mLayer = Layer.getLayerImage(context, "layers/live_yanli", Layer.Type.NORMAL);
		return super.apply(context, src, dst, tailPixels);
	}
	
	@Override
	protected void applyLine(Context context, int[] pixels, int left, int top) {
		int width = pixels.length;
		
		ImageProcessUtils.saturationPs(pixels, width, 1, 30);
		CMTProcessor.curveEffect(pixels, mCurve.getCurveRed(), mCurve.getCurveGreen(), mCurve.getCurveBlue(), width, 1);
		CMTProcessor.rsOverlayAlphaEffect(pixels, getLayerPixels(mLayer, left, top), width, 1, mLayer.getWidth(), 1, 40);
	}

	@Override
	protected void releaseLayers() {
		mLayer.recycle();
	}
}
