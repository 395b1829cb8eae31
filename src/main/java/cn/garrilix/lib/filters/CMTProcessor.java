package cn.garrilix.lib.filters;

/**
 * Pixel operations of the filter library
 */
public final class CMTProcessor {

    /**
     * Converts an NV21 frame to RGB bytes, resized to outWidth x outHeight and turned clockwise by
     * rotation quarter turns (0 to 3).
     */
    public static void yuv2rgbResize(byte[] yuv, int width, int height, byte[] out, int outWidth,
                                     int outHeight, int rotation) {
        int frameSize = width * height;
        for (int oy = 0; oy < outHeight; oy++) {
            for (int ox = 0; ox < outWidth; ox++) {
                float u = (ox + 0.5f) / outWidth;
                float v = (oy + 0.5f) / outHeight;
                float sourceX;
                float sourceY;
                switch (rotation & 3) {
                    case 1:
                        sourceX = v;
                        sourceY = 1 - u;
                        break;
                    case 2:
                        sourceX = 1 - u;
                        sourceY = 1 - v;
                        break;
                    case 3:
                        sourceX = 1 - v;
                        sourceY = u;
                        break;
                    default:
                        sourceX = u;
                        sourceY = v;
                        break;
                }
                int x = Math.min(width - 1, (int) (sourceX * width));
                int y = Math.min(height - 1, (int) (sourceY * height));
                int luma = (yuv[y * width + x] & 0xff) - 16;
                int chroma = frameSize + (y >> 1) * width + (x & ~1);
                int cr = (yuv[chroma] & 0xff) - 128;
                int cb = (yuv[chroma + 1] & 0xff) - 128;
                float scaledLuma = 1.164f * Math.max(0, luma);
                int index = 3 * (oy * outWidth + ox);
                out[index] = clamp(scaledLuma + 1.596f * cr);
                out[index + 1] = clamp(scaledLuma - 0.813f * cr - 0.391f * cb);
                out[index + 2] = clamp(scaledLuma + 2.018f * cb);
            }
        }
    }

    private static byte clamp(float value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
