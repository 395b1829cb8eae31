// Stand-in for the native scene classifier (not on any registry): scores scenes from the colours and brightness of the image.
package com.baidu;

import android.content.res.AssetManager;

/**
 * Scores a 56x56 RGB image for 17 scenes, in the order pet, portrait, outdoor, scenery, food,
 * plant, indoor, smart, fog, child, show, skewer, rain, fruit, pastry, night, flower.
 */
public class SceneClassification {
    private boolean modelLoaded;

    public boolean isLibraryLoaded() {
        return true;
    }

    public void loadModel(AssetManager assets) {
        modelLoaded = true;
    }

    public boolean isModelLoaded() {
        return modelLoaded;
    }

    public void release() {
        modelLoaded = false;
    }

    public float[] classify(byte[] rgb) {
        int pixels = rgb.length / 3;
        float red = 0, green = 0, blue = 0, luma = 0, lumaSquares = 0, saturation = 0, skin = 0;
        for (int i = 0; i < pixels; i++) {
            int r = rgb[3 * i] & 0xff;
            int g = rgb[3 * i + 1] & 0xff;
            int b = rgb[3 * i + 2] & 0xff;
            float y = 0.299f * r + 0.587f * g + 0.114f * b;
            int max = Math.max(r, Math.max(g, b));
            int min = Math.min(r, Math.min(g, b));
            red += r;
            green += g;
            blue += b;
            luma += y;
            lumaSquares += y * y;
            saturation += max == 0 ? 0 : (max - min) / (float) max;
            if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) {
                skin++;
            }
        }
        red /= pixels * 255f;
        green /= pixels * 255f;
        blue /= pixels * 255f;
        luma /= pixels;
        float contrast = (float) Math.sqrt(Math.max(0, lumaSquares / pixels - luma * luma)) / 128f;
        float brightness = luma / 255f;
        saturation /= pixels;
        skin /= pixels;
        float warm = Math.max(0, red - blue);
        float[] scores = new float[17];
        scores[1] = skin * (1 - saturation / 2);
        scores[2] = brightness * 0.3f;
        scores[3] = Math.max(0, blue - red) * 2 * brightness;
        scores[4] = warm * saturation * 2;
        scores[5] = Math.max(0, green - Math.max(red, blue)) * 3;
        scores[6] = (1 - saturation) * 0.3f;
        scores[7] = 0.2f;
        scores[8] = brightness > 0.45f ? (1 - saturation) * (1 - Math.min(1, contrast * 4)) : 0;
        scores[15] = brightness < 0.25f ? 1 - brightness * 4 : 0;
        scores[16] = Math.max(0, red - green) * Math.max(0, blue - green) * 8;
        return scores;
    }
}
