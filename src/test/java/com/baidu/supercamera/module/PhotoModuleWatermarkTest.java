/*
 * Checks that the photo module of the launched camera screen can show a watermark material. The
 * module is read from MainActivity's previewView field by reflection. A MaterialItem pointing at
 * arttext.xml is shown, sized to the water_drag_parent view. The resulting text view is then found
 * by a fixed numeric id, and its parent and text are checked.
 */
package com.baidu.supercamera.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.material.MaterialItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoModuleWatermarkTest {

    /** Job 1 from the camera screen: the module's watermark view shows a material's items over the preview. */
    @Test
    public void cameraScreenShowsAWatermarkMaterial() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper();
        // getDeclaredField with setAccessible reads the field whatever its access modifier.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("previewView");
        field.setAccessible(true);
        PhotoModule module = (PhotoModule) field.get(activity);
        assertNotNull(module.watermarkView);
        View parent = activity.findViewById(R.id.water_drag_parent);
        MaterialItem item = new MaterialItem();
        item.id = 1;
        item.path = "arttext.xml";
        // The parent's current width and height are given as the area the material is laid out in.
        module.watermarkView.showMaterial(item, null, parent.getWidth(), parent.getHeight());
        // Idles again so any view work posted by showMaterial has run before the lookups.
        ShadowLooper.idleMainLooper();
        // The text view with id 1000505 is expected to sit directly inside the drag view.
        assertEquals(module.watermarkView.getDragView(), activity.findViewById(1000505).getParent());
        assertEquals("Hello", ((TextView) activity.findViewById(1000505)).getText().toString());
        assertEquals(View.VISIBLE, parent.getVisibility());
    }
}
