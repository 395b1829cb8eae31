/*
 * Finds faces with Android's FaceDetector and estimates eye and mouth points from each face's
 * midpoint and eye distance. The input is copied into an RGB_565 bitmap first, and each found face
 * becomes one Human in the returned FaceDetectorResults.
 */
package cn.garrilix.lib.filters.detection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;

public class FaceDetection {

    public static FaceDetectorResults detect(Bitmap _img) {
        return detect(_img, 1);
    }

    public static FaceDetectorResults detect(Bitmap _img, int maxFaces) {
        PointF point = new PointF();
        FaceDetectorResults fd = new FaceDetectorResults();
        int w = _img.getWidth();
        // FaceDetector needs an even width, so an odd width gains one column, which the copy below
        // leaves blank.
        w = (w % 2 == 0) ? w : w + 1;
        int h = _img.getHeight();

        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        new Canvas(b).drawBitmap(_img, 0, 0, new Paint());

        FaceDetector faceDetector = new FaceDetector(b.getWidth(), b.getHeight(), maxFaces);
        FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
        int faceNum;
        faceNum = faceDetector.findFaces(b, faces);
        fd.humans = new FaceDetectorResults.Human[faceNum];
        if (faceNum > 0) {
            for (int i = 0; i < faceNum; i++) {
                faces[i].getMidPoint(point);
                float d = faces[i].eyesDistance();
                FaceDetectorResults.Human human = new FaceDetectorResults.Human();
                human.leftEye = new Point();
                human.rightEye = new Point();
                // Each eye sits half the eye distance to one side of the midpoint, at its height;
                // for example, midpoint (100,80) with d=40 gives eyes at (80,80) and (120,80).
                human.leftEye.x = (int) (point.x - d / 2);
                human.leftEye.y = (int) point.y;
                human.rightEye.x = (int) (point.x + d / 2);
                human.rightEye.y = (int) point.y;
                human.mouth = new Point();
                human.mouth.x = (human.leftEye.x + human.rightEye.x) / 2;
                // The mouth sits below the eyes by 6/5 of their x gap; in that example it lands at
                // (100,128).
                human.mouth.y = human.leftEye.y + Math.abs(human.leftEye.x - human.rightEye.x) * 6 / 5;
                human.eyeDistance = (int) d;
                fd.humans[i] = human;
            }
        }
        return fd;
    }
}
