package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.filters.detection.FaceDetection;
import cn.garrilix.lib.filters.detection.FaceDetectionStatus;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;

/**
 * The face beautify of the self mode. Its four values, each 0 to 100: skin smoothing, whitening,
 * how strictly both keep to skin-coloured pixels (0: the whole photo), and rosiness. The skin
 * colour is taken from the face between the eyes and the mouth when a face is found, else a
 * common skin tone is used.
 */
public class CameraSelf2 {

	/** The smoothed pixels of the last photo, kept while presets are tried on it. */
	private static Bitmap sSource;
	private static int[] sSmoothed;

	/**
	 * Writes the beautified original into dst (mutable, the same size). Faces are looked for only
	 * while status is UNKNOWN; results then hold them. Returns the status after the call.
	 */
	public static synchronized FaceDetectionStatus applyBeautify(Context context, Bitmap original,
			Bitmap dst, int[] values, FaceDetectionStatus status, FaceDetectorResults results) {
		if (status == FaceDetectionStatus.UNKNOWN) {
			results.copy(FaceDetection.detect(original));
			status = results.humans.length > 0 ? FaceDetectionStatus.FACE_FOUND
					: FaceDetectionStatus.NO_FACE;
		}
		int width = original.getWidth();
		int height = original.getHeight();
		int[] pixels = new int[width * height];
		original.getPixels(pixels, 0, width, 0, 0, width, height);
		if (sSource != original || sSmoothed == null) {
			Bitmap smooth = original.copy(Bitmap.Config.ARGB_8888, true);
			FilterFactory.createOneKeyFilter(context, "bmopi").apply(context, smooth);
			sSmoothed = new int[width * height];
			smooth.getPixels(sSmoothed, 0, width, 0, 0, width, height);
			smooth.recycle();
			sSource = original;
		}
		float[] skin = skinTone(pixels, width, height,
				status == FaceDetectionStatus.FACE_FOUND ? results.humans[0] : null);
		float smoothing = values[0] / 100f;
		float whitening = values[1] / 100f;
		float strictness = values[2] / 100f;
		float rosiness = values[3] / 100f;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			float weight = 1 - strictness * (1 - skinLikeness(p, skin));
			int[] rgb = {Color.red(p), Color.green(p), Color.blue(p)};
			int[] smoothRgb = {Color.red(sSmoothed[i]), Color.green(sSmoothed[i]), Color.blue(sSmoothed[i])};
			for (int c = 0; c < 3; c++) {
				float v = rgb[c] + (smoothRgb[c] - rgb[c]) * smoothing * weight;
				v += (255 - v) * 0.35f * whitening * weight;
				// Rosiness lifts red most and blue least.
				v += (c == 0 ? 40 : c == 1 ? 12 : 0) * rosiness * weight;
				rgb[c] = Math.max(0, Math.min(255, Math.round(v)));
			}
			pixels[i] = Color.argb(Color.alpha(p), rgb[0], rgb[1], rgb[2]);
		}
		dst.setPixels(pixels, 0, width, 0, 0, width, height);
		return status;
	}

	/** The mean Cb and Cr of the face between eyes and mouth, or of a common skin tone. */
	private static float[] skinTone(int[] pixels, int width, int height, FaceDetectorResults.Human face) {
		if (face == null) {
			return new float[]{110, 155};
		}
		int left = Math.max(0, face.leftEye.x);
		int right = Math.min(width - 1, face.rightEye.x);
		int top = Math.max(0, face.leftEye.y);
		int bottom = Math.min(height - 1, face.mouth.y);
		float cb = 0;
		float cr = 0;
		int count = 0;
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				float[] c = chroma(pixels[y * width + x]);
				cb += c[0];
				cr += c[1];
				count++;
			}
		}
		return count == 0 ? new float[]{110, 155} : new float[]{cb / count, cr / count};
	}

	/** 1 for the skin tone, falling to 0 at a chroma distance of 30. */
	private static float skinLikeness(int pixel, float[] skin) {
		float[] c = chroma(pixel);
		double distance = Math.hypot(c[0] - skin[0], c[1] - skin[1]);
		return (float) Math.max(0, 1 - distance / 30);
	}

	private static float[] chroma(int p) {
		int r = Color.red(p);
		int g = Color.green(p);
		int b = Color.blue(p);
		return new float[]{128 - 0.168736f * r - 0.331264f * g + 0.5f * b,
				128 + 0.5f * r - 0.418688f * g - 0.081312f * b};
	}

	/** Drops the smoothed photo kept between calls. */
	public static synchronized void release() {
		sSource = null;
		sSmoothed = null;
	}
}
