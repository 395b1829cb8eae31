/*
 * Checks that FaceDetectorResults survives Java serialization. A result built from two eye points
 * and a mouth point, with a face rectangle set on its first human, is written to an in-memory
 * object stream. It is then read back and compared field by field.
 */
package cn.garrilix.lib.filters.detection;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorResultsTest {

    /** A result with a face goes through an object stream and comes back with its points. */
    @Test
    public void resultWithAFaceIsSerializedWhole() throws Exception {
        FaceDetectorResults result = new FaceDetectorResults(new Point(10, 20), new Point(40, 20), new Point(25, 45));
        result.humans[0].face = new Rect(0, 0, 50, 60);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(result);
        // Closing flushes the object stream, so toByteArray holds the whole written object.
        out.close();
        FaceDetectorResults.Human human = ((FaceDetectorResults) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject()).humans[0];
        // 30 is the distance between eyes at (10, 20) and (40, 20), which lie on one row. The
        // value must come through the stream with the points.
        assertEquals(30, human.eyeDistance);
        assertEquals(new Point(10, 20), human.leftEye);
        assertEquals(new Point(40, 20), human.rightEye);
        assertEquals(new Point(25, 45), human.mouth);
        assertEquals(new Rect(0, 0, 50, 60), human.face);
    }
}
