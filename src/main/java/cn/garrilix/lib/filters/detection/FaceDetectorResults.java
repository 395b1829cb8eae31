/*
 * Carries detected faces as an array of Human records, each with eye and mouth points, an eye
 * distance and an optional face box. Human controls its own serialized form, and readObject must
 * read fields back in the order writeObject wrote them; the outer class serializes the humans
 * array in the default way.
 */
package cn.garrilix.lib.filters.detection;

import android.graphics.Point;
import android.graphics.Rect;

import cn.garrilix.lib.utils.MathUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FaceDetectorResults implements Serializable {
    private static final long serialVersionUID = 7929083474709336922L;

    public static class Human implements Serializable {
        private static final long serialVersionUID = 1L;

        // Eye distance
        public int eyeDistance;

        public Point leftEye;

        public Point rightEye;

        public Point mouth;

        public Rect face;

        // Point and Rect are not Serializable: their coordinates are written in their place.
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeInt(eyeDistance);
            for (Point point : new Point[] { leftEye, rightEye, mouth }) {
                // A null point is written as null, so readPoint restores it as null.
                out.writeObject(point == null ? null : new int[] { point.x, point.y });
            }
            // Box order is left, top, right, bottom, matching the Rect constructor used in
            // readObject.
            out.writeObject(face == null ? null : new int[] { face.left, face.top, face.right, face.bottom });
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            eyeDistance = in.readInt();
            leftEye = readPoint(in);
            rightEye = readPoint(in);
            mouth = readPoint(in);
            int[] box = (int[]) in.readObject();
            face = box == null ? null : new Rect(box[0], box[1], box[2], box[3]);
        }

        private static Point readPoint(ObjectInputStream in) throws IOException, ClassNotFoundException {
            int[] xy = (int[]) in.readObject();
            return xy == null ? null : new Point(xy[0], xy[1]);
        }
    }

    public Human[] humans;

    public FaceDetectorResults() {
    }

    /**
     * Builds a single-face result; eyeDistance comes from MathUtils.dist over the two eye points.
     */
    public FaceDetectorResults(Point leftEye, Point rightEye, Point mouth) {
        humans = new Human[1];
        humans[0] = new Human();
        humans[0].leftEye = leftEye;
        humans[0].rightEye = rightEye;
        humans[0].mouth = mouth;
        humans[0].eyeDistance = MathUtils.dist(leftEye, rightEye);
    }

    public void copy(FaceDetectorResults fresult) {
        // Shares the other result's array rather than copying it, so later changes to its elements
        // show in both.
        humans = fresult.humans;
    }
}
