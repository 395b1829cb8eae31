/*
 * Finds facial landmark points with the CdnnFkd library, whose model is loaded from external
 * storage when the class loads and is held in one static instance shared by every detector. Each
 * detect call saves the bitmap as a JPEG file, passes that path to the library, and turns the
 * returned int array into points.
 */
package cn.garrilix.lib.filters.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;

import com.baidu.CdnnFkd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceDetailDetector2 extends AbstractDetector {

    private static CdnnFkd mCdnnFkd = new CdnnFkd();

    static {
        // A failed load here surfaces as ExceptionInInitializerError, leaving the class unusable.
        initModel();
    }

    private static void initModel() {
        int res = mCdnnFkd.cdnnFkdModelInit(Environment.getExternalStorageDirectory()
                + "/face/cdnnfkd_model", Environment.getExternalStorageDirectory()
                + "/face/facemodel/haarcascade_frontalface_alt_tree.xml");
        // The library reports success with 1; any other code aborts.
        if (res != 1)
            throw new RuntimeException("error initial CdnnFkd: " + res);
    }

    @Override
    public void init(Context context) {
        // release() frees the shared model: the next detector loads it again.
        if (mCdnnFkd == null) {
            mCdnnFkd = new CdnnFkd();
            initModel();
        }
    }

    @Override
    public Point[] detect(Bitmap data) {
        try {
            // The library takes an image path, so the bitmap goes through a fixed JPEG file at
            // quality 90, overwritten on each call.
            FileOutputStream out = new FileOutputStream(new File(
                    Environment.getExternalStorageDirectory() + "/face/test.jpg"));
            try {
                data.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("File write error!");
        }

        int[] results = mCdnnFkd.cdnnFkd(Environment.getExternalStorageDirectory()
                + "/face/test.jpg");

        // results[0] is a status: negative means an error, zero means nothing found, and then null
        // is returned.
        if (results[0] < 0)
            throw new RuntimeException("Detection failed: " + results[0]);
        else if (results[0] == 0)
            return null;
        else {
            // After the status slot come x,y pairs; for example, length 7 gives 3 points: (r1,r2),
            // (r3,r4), (r5,r6).
            Point[] points = new Point[(results.length - 1) / 2];
            for (int i = 0; i < (results.length - 1) / 2; i++) {
                points[i] = new Point(results[(i << 1) + 1], results[(i << 1) + 2]);
            }
            return points;
        }
    }

    @Override
    public void release() {
        // Clears the shared static instance; a detector's init() loads the model again.
        mCdnnFkd.cdnnFkdModelRelease();
        mCdnnFkd = null;
    }
}
