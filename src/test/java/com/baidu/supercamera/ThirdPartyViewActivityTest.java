/*
 * Checks that the third-party view screen shows the load-error toast and finishes when it cannot
 * load its picture. Two cases are covered: an intent with no data, and a file URI that points at a
 * file that does not exist.
 */
package com.baidu.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyViewActivityTest {

    /** A picture that cannot be loaded (no picture, a missing file) shows the load error and closes the screen. */
    @Test
    public void unloadablePictureShowsErrorAndCloses() throws Exception {
        ThirdPartyViewActivity empty = Robolectric.buildActivity(ThirdPartyViewActivity.class, new Intent()).setup().get();
        // With no data, one idle of the main looper is enough for the screen to finish.
        ShadowLooper.idleMainLooper();
        assertTrue(empty.isFinishing());

        ThirdPartyViewActivity missing = Robolectric.buildActivity(ThirdPartyViewActivity.class,
                new Intent().setData(Uri.parse("file:///sdcard/missing.jpg"))).setup().get();
        // The missing file needs polling instead: up to 40 tries, 50 ms apart (about two seconds),
        // so the failed load can report back to the main thread before the checks run.
        for (int i = 0; i < 40 && !missing.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.THIRD_PARTY_ACTIVITY_ERROR_LOAD_IMAGE), ShadowToast.getTextOfLatestToast());
    }
}
