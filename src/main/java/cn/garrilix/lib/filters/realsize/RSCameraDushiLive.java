/*
 * Tones each image line with a first curve, alpha-overlays the matching row of a loaded layer
 * image at strength 100, then applies a second curve. apply loads both curves and the layer into
 * fields before delegating to the base class, so applyLine and releaseLayers only work after apply
 * has run.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;

public class RSCameraDushiLive extends RSLineFilter {

	private Curve mCurve1;
	private Curve mCurve2;
	private Bitmap mLayer;

	public RSCameraDushiLive() {
	}

	@Override
	public boolean apply(Context context, String filterInput, String filterOutput,
			final int[] params) {
		mCurve1 = new Curve(context, "curves/live_dushi1.dat");
		mCurve2 = new Curve(context, "curves/live_dushi2.dat");
		mLayer = Layer.getLayerImage(context, "layers/live_dushi", Layer.Type.NORMAL);
		return super.apply(context, filterInput, filterOutput, params);
	}

	@Override
	protected void applyLine(Context context, final int[] rgba, final int lineNumber,
			final int lineLength) {
		int lineSize = rgba.length;
		CMTProcessor.curveEffect(rgba, mCurve1.getCurveRed(), mCurve1.getCurveGreen(),
				mCurve1.getCurveBlue(), lineSize, 1);
		// The layer row is fetched after the first curve, so the overlay blends onto already
		// curved pixels and the second curve then shapes both.
		int[] layerColorArray = getLayerPixels(mLayer, lineNumber, lineLength);
		CMTProcessor.rsOverlayAlphaEffect(rgba, layerColorArray, lineSize, 1, mLayer.getWidth(), 1,
				100);
		CMTProcessor.curveEffect(rgba, mCurve2.getCurveRed(), mCurve2.getCurveGreen(),
				mCurve2.getCurveBlue(), lineSize, 1);
	}

	@Override
	protected void releaseLayers() {
		mLayer.recycle();
	}

}
