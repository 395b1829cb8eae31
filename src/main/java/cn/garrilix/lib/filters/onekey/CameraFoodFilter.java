/*
 * The bitmap passed to apply must be mutable, because drawLayer draws straight into it through a
 * Canvas and apply returns that same object. The first layer is always drawn and the second only
 * when mLayerName2 is non-null, so the second layer ends up on top of the first. The eight fields
 * are only read here, so they must be set before apply runs.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

/**
 * Draws one or two sticker layers on the mutable bitmap: each mFraction of the image width wide,
 * placed by its type and kept mMarginFractionV of the image height from the top or bottom edge.
 */
public class CameraFoodFilter extends OneKeyFilter {

	protected String mLayerName;
	protected String mLayerName2;
	protected ImageProcessUtils.Type mType;
	protected ImageProcessUtils.Type mType2;
	protected double mFraction;
	protected double mFraction2;
	protected double mMarginFractionV;
	protected double mMarginFractionV2;

	public Bitmap apply(Context context, Bitmap bitmap) {
		statisticEvent();
		Canvas canvas = new Canvas(bitmap);
		drawLayer(context, canvas, mLayerName, mType, mFraction, mMarginFractionV);
		if (mLayerName2 != null) {
			drawLayer(context, canvas, mLayerName2, mType2, mFraction2, mMarginFractionV2);
		}
		return bitmap;
	}

	private void drawLayer(Context context, Canvas canvas, String name, ImageProcessUtils.Type type,
			double fraction, double marginFractionV) {
		Bitmap layer = Layer.getLayerImage(context, name, Layer.Type.NORMAL);
		// The height keeps the layer's aspect ratio: on a 1000-pixel-wide canvas with fraction 0.4
		// the width is 400, and a 200x100 layer then gets a height of 200.
		float width = (float) (canvas.getWidth() * fraction);
		float height = width * layer.getHeight() / layer.getWidth();
		float margin = (float) (canvas.getHeight() * marginFractionV);
		// Every type other than BOTTOM puts the layer at the left edge, margin pixels below the
		// top.
		float left = 0;
		float top = margin;
		if (type == ImageProcessUtils.Type.BOTTOM) {
			// BOTTOM centres the layer horizontally: with the numbers above, left = (1000 - 400) /
			// 2 = 300, and top puts its lower edge margin pixels above the bottom.
			left = (canvas.getWidth() - width) / 2;
			top = canvas.getHeight() - height - margin;
		}
		// A null source rectangle scales the whole layer into the RectF; FILTER_BITMAP_FLAG
		// smooths that scaling.
		canvas.drawBitmap(layer, null, new RectF(left, top, left + width, top + height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		// Each call decodes a fresh copy of the layer from the assets, so it can be recycled once
		// it has been drawn.
		layer.recycle();
	}
}
