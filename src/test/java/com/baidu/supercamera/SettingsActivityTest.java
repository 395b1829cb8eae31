/*
 * Tests SettingsActivity as opened from a MainActivity started for an IMAGE_CAPTURE request with
 * an output file in the cache directory. Setup releases the shared camera, builds the camera
 * screen, clicks its settings button and builds the settings screen from the intent that click
 * queued. The camera screen stays referenced so the volume-key test can drive it. The other tests
 * check what the toggles store in AppConfig, the save-path dialog's effect on FileControl.save,
 * the share-account entry, and the name a copied png gets.
 */
package com.baidu.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.expertedit.FileControl;
import com.baidu.supercamera.module.CameraHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private File output;
    private SettingsActivity activity;

    private MainActivity camera;

    /** Opens the settings from the camera screen's toolbar (the camera answering an IMAGE_CAPTURE request). */
    @Before
    public void setUp() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // MainActivity keeps the camera when it goes away, so an earlier test's camera screen still holds it.
        CameraHolder.getInstance().closeCamera();
        // The EXTRA_OUTPUT target; its existence is how the volume-key test knows a picture was
        // taken.
        output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "output.jpg");
        camera = Robolectric.buildActivity(MainActivity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))).setup().get();
        // Running the main looper lets posted start work finish before the settings button is
        // clicked.
        ShadowLooper.idleMainLooper();
        camera.findViewById(R.id.main_settings).performClick();
        activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
    }

    /** Each toggle stores its setting; keep-the-original is setting 21, the one the camera and save code read. */
    @Test
    public void togglesStoreTheirSettings() {
        // toggles[0] to toggles[3] map, in order, to settings 23, 21, 24 and 25, and each first
        // click must turn its setting on.
        int[] settings = {23, 21, 24, 25};
        assertEquals(View.VISIBLE, activity.timeLiveNewView.getVisibility());
        for (int i = 0; i < settings.length; i++) {
            activity.toggles[i].performClick();
            assertTrue(AppConfig.isFeatureEnabled(settings[i]));
        }
        assertEquals(View.GONE, activity.timeLiveNewView.getVisibility());
        assertFalse(SettingUtil.getTimeLiveNewShowed());
        // A second click on toggles[1] turns setting 21 off again, so a toggle flips its setting
        // rather than only setting it.
        activity.toggles[1].performClick();
        assertFalse(AppConfig.isFeatureEnabled(21));
    }

    /** With the volume-key toggle on, a volume key takes the camera's picture. */
    @Test
    public void volumeKeyToggleMakesVolumeKeysAShutter() throws Exception {
        activity.toggles[2].performClick();
        // Up to 50 rounds of 100 ms, about 5 seconds; each round runs the looper and sends another
        // volume-down until the output file exists.
        for (int i = 0; i < 50 && !output.exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertTrue(output.exists());
        // The capture request ends with RESULT_OK set on the camera activity.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    /** The storage root chosen in the dialog is where the next picture is saved; the default folder resets it. */
    @Test
    public void savePathChoiceMovesSavedPictures() throws Exception {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // StatFs for the storage root reports 2000 blocks as total, free and available.
        ShadowStatFs.registerStats(root, 2000, 2000, 2000);
        File picture = new File(activity.getCacheDir(), "picture.jpg");
        // An empty file is enough, since only where the copy lands is checked.
        new FileOutputStream(picture).close();

        activity.savePathView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // List position 1 picks the storage root; position 0 further down picks the default
        // folder.
        dialog.getListView().performItemClick(null, 1, 1);
        Uri saved = FileControl.save(activity, Uri.fromFile(picture));
        assertEquals(root, new File(saved.getPath()).getParent());
        assertTrue(activity.savePathView.getText().toString().endsWith(root));

        activity.savePathView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The default folder is created first so the save there has a directory to write into.
        new File(StoragePaths.getDefaultSavePath()).mkdirs();
        saved = FileControl.save(activity, Uri.fromFile(picture));
        assertEquals(StoragePaths.getDefaultSavePath(), new File(saved.getPath()).getParent());
    }

    /** The share-account entry opens the account binding screen. */
    @Test
    public void shareAccountEntryOpensShareSettings() {
        activity.shareAccountView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsShareActivity.class.getName(), started.getComponent().getClassName());
        // The share-settings screen opens with its toggle unchecked.
        assertFalse(Robolectric.buildActivity(SettingsShareActivity.class, started).setup().get().toggle.isChecked());
    }

    /** Copying a picture never takes the name of a png already in the save folder. */
    @Test
    public void copyingAPngKeepsAnEarlierPngOfTheNextFreeName() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getAbsolutePath(), 2000, 2000, 2000);
        File folder = new File(StoragePaths.getSaveDir());
        folder.mkdirs();
        // An existing png named after the app with suffix _1 holds one byte, 7, so an overwrite
        // would change its length.
        File earlier = new File(folder, StoragePaths.getAppName() + "_1.png");
        Files.write(earlier.toPath(), new byte[] { 7 });
        File picture = new File(activity.getCacheDir(), "picture.png");
        new FileOutputStream(picture).close();
        Uri saved = FileControl.save(activity, Uri.fromFile(picture));
        // Its length stays 1 and the saved path differs, so the copy took another name.
        assertEquals(1, earlier.length());
        assertFalse(earlier.getPath().equals(saved.getPath()));
    }
}
