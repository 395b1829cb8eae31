/*
 * Blends the matching row of a loaded layer image over each image line by alpha overlay at
 * strength 55, then tones the result with one curve. apply fills the curve and layer fields before
 * delegating to the base class, and applyLine and releaseLayers rely on those fields.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.Layer;

	public class RSCameraFoodLive2 extends RSLineFilter {
	
		private Curve mCurve;
		private Bitmap mLayer;
	
	
		public RSCameraFoodLive2() {
		}
	
		@Override
		public boolean apply(Context context, String filterInput, String filterOutput, final int[] params) {
			mCurve = new Curve(context, "curves/live_food2.dat");
			mLayer = Layer.getLayerImage(context, "layers/live_food2", Layer.Type.NORMAL);
			return super.apply(context, filterInput, filterOutput, params);
		}
		
		@Override
		protected void applyLine(Context context, final int[] rgba, final int lineNumber, final int lineLength) {
			int lineSize = rgba.length;			
			int[] layerColorArray = getLayerPixels(mLayer, lineNumber, lineLength);
			// The overlay runs before the curve, so the curve also reshapes the blended layer
			// colours.
			CMTProcessor.rsOverlayAlphaEffect(rgba, layerColorArray, lineSize, 1, mLayer.getWidth(), 1, 55);
			CMTProcessor.curveEffect(rgba, mCurve.getCurveRed(), mCurve.getCurveGreen(), mCurve.getCurveBlue(), lineSize, 1);
		}

		@Override
		protected void releaseLayers() {
			mLayer.recycle();				
		}
	}
