package com.baidu.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.expertedit.FileControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Each toggle stores its setting; keep-the-original is setting 21, the one the camera and save code read. */
    @Test
    public void togglesStoreTheirSettings() {
        int[] settings = {23, 21, 24, 25};
        assertEquals(View.VISIBLE, activity.timeLiveNewView.getVisibility());
        for (int i = 0; i < settings.length; i++) {
            activity.toggles[i].performClick();
            assertTrue(AppConfig.isFeatureEnabled(settings[i]));
        }
        assertEquals(View.GONE, activity.timeLiveNewView.getVisibility());
        assertFalse(SettingUtil.getTimeLiveNewShowed());
        activity.toggles[1].performClick();
        assertFalse(AppConfig.isFeatureEnabled(21));
    }

    /** The storage root chosen in the dialog is where the next picture is saved; the default folder resets it. */
    @Test
    public void savePathChoiceMovesSavedPictures() throws Exception {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        File picture = new File(activity.getCacheDir(), "picture.jpg");
        new FileOutputStream(picture).close();

        activity.savePathView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        Uri saved = FileControl.save(activity, Uri.fromFile(picture));
        assertEquals(root, new File(saved.getPath()).getParent());
        assertTrue(activity.savePathView.getText().toString().endsWith(root));

        activity.savePathView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        new File(StoragePaths.getDefaultSavePath()).mkdirs();
        saved = FileControl.save(activity, Uri.fromFile(picture));
        assertEquals(StoragePaths.getDefaultSavePath(), new File(saved.getPath()).getParent());
    }
}
