/*
 * Checks the save folder: with no saved choice, the save path is DCIM/Camera under external
 * storage; once "user_default_save_path" is stored through AppConfig, getSaveDir and getCameraDir
 * both return that folder. The test runs with the plain Application class.
 */
package com.baidu.supercamera.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.baidu.supercamera.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoragePathsTest {

    @Test
    public void picturesGoToTheCameraFolderUntilTheUserChoosesAnother() {
        // AppConfig is initialised with the test application before any path is read or stored.
        AppConfig.init(RuntimeEnvironment.getApplication());
        String camera = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
        assertEquals(camera, StoragePaths.getSavePath(RuntimeEnvironment.getApplication()));

        // Writing the key directly takes the place of the user's choice of folder.
        AppConfig.putString("user_default_save_path", "/sdcard/Pictures");
        assertEquals("/sdcard/Pictures", StoragePaths.getSaveDir());
        assertEquals("/sdcard/Pictures", StoragePaths.getCameraDir(RuntimeEnvironment.getApplication()));
    }
}
