/*
 * Lowers each image line's saturation by 15, tones it with a curve, then applies a linear burn of
 * the matching layer row at strength 60. apply loads the curve and layer before delegating to the
 * base class, and applyLine and releaseLayers depend on those fields.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;

/**
 * 相机：g3滤镜
 */

public class RSCameraG3Live extends RSLineFilter {
	
	private Curve mCurve;
	private Bitmap mLayer;

	public RSCameraG3Live() {
	}

	@Override
	public boolean apply(Context context, String filterInput, String filterOutput, final int[] params) {
		mCurve = new Curve(context, "curves/live_g3.dat");
		mLayer = Layer.getLayerImage(context, "layers/live_g3", Layer.Type.NORMAL);
		return super.apply(context, filterInput, filterOutput, params);
	}

	@Override
	protected void applyLine(Context context, final int[] rgba, final int lineNumber, final int lineLength) {
		int lineSize = rgba.length;
		ImageProcessUtils.saturationPs(rgba, lineSize, 1, -15);
		CMTProcessor.curveEffect(rgba, mCurve.getCurveRed(), mCurve.getCurveGreen(), mCurve.getCurveBlue(), lineSize, 1);
		// The layer row is fetched only after the saturation and curve steps, so those steps never
		// touch the layer pixels.
		int[] layerColorArray = getLayerPixels(mLayer, lineNumber, lineLength);
		CMTProcessor.rsLinearBurn(rgba, layerColorArray, lineSize, 1, mLayer.getWidth(), 1, 60);
	}

	@Override
	protected void releaseLayers() {
		mLayer.recycle();
	}
}
