/*
 * Checks the FoodLive4 one-key filter against the same processing done by hand on a gradient
 * bitmap. The expected pixels get saturation, then the live_food4 curve per channel, then a
 * multiply with the live_food4 layer. The filter's output must match them exactly.
 */
package cn.garrilix.lib.filters.onekey;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap store and return real pixel values, which the pixel-by-pixel
 * comparison needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFoodLive4Test {

	/** The -30 saturation comes first, then the curve and the multiply layer over its result. */
	@Test
	public void saturationIsInTheOutput() {
		Context context = RuntimeEnvironment.getApplication();
		int width = 40, height = 30;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Red falls and blue rises by 6 per column, and green rises by 8 per row, so every
				// channel stays in 0 to 255. At x = 39 red is 21 and blue 234; at y = 29 green is
				// 232.
				bitmap.setPixel(x, y, Color.rgb(255 - x * 6, y * 8, x * 6));
			}
		}
		int[] expected = new int[width * height];
		bitmap.getPixels(expected, 0, width, 0, 0, width, height);
		ImageProcessUtils.saturationPs(expected, width, height, -30);
		Curve curve = new Curve(context, "curves/live_food4.dat");
		CMTProcessor.curveEffect(expected, curve.getCurveRed(), curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		// The layer is requested at the bitmap's own width and height, so it lines up pixel for
		// pixel with the array.
		CMTProcessor.multiplyEffect(expected, Layer.getLayerPixels(context, "layers/live_food4", width, height,
				Layer.Type.NORMAL, 153), width, height);

		Bitmap out = FilterFactory.createOneKeyFilter(context, "FoodLive4").apply(context, bitmap);
		int[] actual = new int[width * height];
		out.getPixels(actual, 0, width, 0, 0, width, height);
		// Exact equality leaves no room for rounding differences, so the filter must use these
		// same routines in this same order.
		assertArrayEquals(expected, actual);
	}
}
