package cn.garrilix.lib.filters.detection;

import android.graphics.Point;
import android.graphics.Rect;

import cn.garrilix.lib.utils.MathUtils;

import java.io.Serializable;

public class FaceDetectorResults implements Serializable {
    private static final long serialVersionUID = 7929083474709336922L;

    public static class Human {
        // Eye distance
        public int eyeDistance;

        public Point leftEye;

        public Point rightEye;

        public Point mouth;

        public Rect face;
    }

    public Human[] humans;

    public FaceDetectorResults() {
    }

    /**
     * Builds a one-face result from given points; eyeDistance is derived from the two eyes.
     */
    public FaceDetectorResults(Point leftEye, Point rightEye, Point mouth) {
        humans = new Human[1];
        humans[0] = new Human();
        humans[0].leftEye = leftEye;
        humans[0].rightEye = rightEye;
        humans[0].mouth = mouth;
        humans[0].eyeDistance = MathUtils.dist(leftEye, rightEye);
    }

    /**
     * Shares fresult's humans array rather than copying it, so later changes to it show in both.
     */
    public void copy(FaceDetectorResults fresult) {
        humans = fresult.humans;
    }
}
