/*
 * Lowers each image line's saturation by 10, tones it with a curve, then multiplies it with the
 * matching row of a loaded layer image. apply loads the curve and layer into fields before
 * delegating to the base class, and applyLine and releaseLayers depend on those fields.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;

public class RSCameraFuguLive extends RSLineFilter {
	
	private Curve mCurve;
	private Bitmap mLayer;

	public RSCameraFuguLive() {
	}

	@Override
	public boolean apply(Context context, String filterInput, String filterOutput, final int[] params) {
		mCurve = new Curve(context, "curves/live_fugu.dat");
		mLayer = Layer.getLayerImage(context, "layers/live_fugu", Layer.Type.NORMAL);
		return super.apply(context, filterInput, filterOutput, params);
	}
	
	@Override
	protected void applyLine(Context context, final int[] rgba, final int lineNumber, final int lineLength) {
		int lineSize = rgba.length;
		ImageProcessUtils.saturationPs(rgba, lineSize, 1, -10);
		CMTProcessor.curveEffect(rgba, mCurve.getCurveRed(), mCurve.getCurveGreen(), mCurve.getCurveBlue(), lineSize, 1);
		int[] layerColorArray = getLayerPixels(mLayer, lineNumber, lineLength);
		// Unlike the overlays in the sibling filters, this blend call takes no strength argument.
		CMTProcessor.rsMultiplyEffect(rgba, layerColorArray, lineSize, 1, mLayer.getWidth(), 1);
	}

	@Override
	protected void releaseLayers() {
		mLayer.recycle();	
	}
}
