/*
 * Holds per-face results: a face rectangle with its eye rectangles, plus the face count.
 */
package cn.garrilix.lib.filters.detection;

import android.graphics.Rect;

public class CVDetectorResults {
    public class Human {
        public Rect face;

        public int numOfEyes;

        public Rect[] eyes;

    }

    public int numOfFaces;

    public Human[] humans;

}
