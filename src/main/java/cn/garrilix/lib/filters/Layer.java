package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Texture images the filters blend in, read from the assets.
 */
public class Layer {

	/** NORMAL stretches the layer over the whole image. */
	public enum Type {
		NORMAL
	}

	public static Bitmap getLayerImage(Context context, String name, Type type) {
		try {
			InputStream in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			throw new IllegalArgumentException("layer " + name, e);
		}
	}

	public static int[] getLayerPixels(Context context, String name, int width, int height,
			Type type) {
		return getLayerPixels(context, name, width, height, type, 255);
	}

	/**
	 * The layer scaled to width x height, its own alpha multiplied by alpha / 255.
	 */
	public static int[] getLayerPixels(Context context, String name, int width, int height,
			Type type, int alpha) {
		Bitmap layer = getLayerImage(context, name, type);
		Bitmap scaled = Bitmap.createScaledBitmap(layer, width, height, true);
		int[] pixels = new int[width * height];
		scaled.getPixels(pixels, 0, width, 0, 0, width, height);
		if (scaled != layer) {
			scaled.recycle();
		}
		layer.recycle();
		for (int i = 0; i < pixels.length; i++) {
			int a = (pixels[i] >>> 24) * alpha / 255;
			pixels[i] = (a << 24) | (pixels[i] & 0xffffff);
		}
		return pixels;
	}
}
