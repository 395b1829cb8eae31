package cn.garrilix.lib.filters;

import android.graphics.Point;

/**
 * The automatic face step of the beautifier: enlarges both eyes and slims the cheeks of a face
 * whose eyes and mouth are known.
 */
public class IntelligentBeautify {

	/**
	 * eyeAmount enlarges both eyes by eyeAmount / 280 (a negative value shrinks them); thinAmount
	 * pulls both cheeks, below the eyes and beside the mouth, toward the face's middle by
	 * thinAmount / 100 of the pull (a negative value widens).
	 */
	public static void partialFaceProcess(int[] pixels, int width, int height, Point eyeLeft,
			Point eyeRight, Point mouth, int eyeAmount, int thinAmount) {
		int eyeDistance = (int) Math.hypot(eyeLeft.x - eyeRight.x, eyeLeft.y - eyeRight.y);
		if (eyeDistance == 0) {
			return;
		}
		int eyeRadius = eyeDistance / 3;
		CMTProcessor.eyeEnlarge(pixels, width, height, eyeLeft.x, eyeLeft.y, eyeRadius,
				eyeAmount / 280f);
		CMTProcessor.eyeEnlarge(pixels, width, height, eyeRight.x, eyeRight.y, eyeRadius,
				eyeAmount / 280f);
		int middleX = (eyeLeft.x + eyeRight.x + 2 * mouth.x) / 4;
		int cheekY = (eyeLeft.y + eyeRight.y + 2 * mouth.y) / 4;
		int pull = eyeDistance / 4;
		float strength = 0.8f * thinAmount / 100f;
		for (int side = -1; side <= 1; side += 2) {
			int cheekX = middleX + side * eyeDistance * 3 / 4;
			CMTProcessor.thinEffect(pixels, width, height, cheekX, cheekY, cheekX - side * pull,
					cheekY, eyeDistance / 2, strength, 1);
		}
	}
}
