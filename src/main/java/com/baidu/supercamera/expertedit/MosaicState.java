package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Mosaic pen: strokes copy the pixelated bitmap into the stroke layer.
 */
public class MosaicState extends DrawState {
	public MosaicState(Bitmap mosaicBitmap, Canvas canvas, ImageView imageView, Bitmap layer, boolean isMosaic) {
		super(canvas, imageView, layer, isMosaic);
		paint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}
}
