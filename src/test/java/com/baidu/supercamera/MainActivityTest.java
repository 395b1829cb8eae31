/*
 * Launches MainActivity with a launcher intent and checks what the start does. With no other
 * setup, the certificate-failure dialog shows and certVerified stays false. Unmounted storage
 * gives a toast, and two launches broadcast one INSTALL_SHORTCUT intent. Statistics support
 * changes from "0" to "1" only after the start. The launch helper polls up to 20 times, 100 ms
 * apart, running the main looper each time, and returns as soon as a dialog exists or after about
 * 2 seconds.
 */
package com.baidu.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.baidu.statistics.StatisticsPreference;
import com.baidu.supercamera.config.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the certificate check and the other start tasks run on their own threads
        for (int i = 0; i < 20 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void startShowsContentAndRefusedCertificateDialog() throws Exception {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.main_root));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.cert_failure_title),
                shadowOf(dialog).getTitle().toString());
        assertTrue(!activity.certVerified);
    }

    @Test
    public void unmountedStorageShowsToast() throws Exception {
        // The state is set before launch so the start sees storage as unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity activity = launch();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sdcard_not_mounted)));
    }

    @Test
    public void shortcutIsCreatedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        // A short wait after each launch gives the start's own threads time to send their
        // broadcasts before counting.
        Thread.sleep(300);
        launch();
        Thread.sleep(300);
        int shortcuts = 0;
        // Every broadcast the shared Application sent is counted, so a second shortcut broadcast
        // from the second launch would make the count 2.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);
    }

    @Test
    public void deferredInitStartsStatisticsAfterTheStart() throws Exception {
        StandInServer server = StandInServer.start(0);
        // The base URL points at the server before launch; the finally block stops the server even
        // when an assertion fails.
        ServerConfig.baseUrl = server.baseUrl();
        try {
            StatisticsPreference preference =
                    StatisticsPreference.getInstance(RuntimeEnvironment.getApplication());
            // Seeding "0" makes the change visible; it must still read "0" right after launch,
            // which shows the fetch is deferred.
            preference.setStatisticsSupport("0");
            launch();
            assertEquals("0", preference.getStatisticsSupport());
            // Three seconds of looper time release the deferred work; the loop then waits up to 5
            // seconds (100 rounds of 50 ms) for the background fetch to store "1".
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            for (int i = 0; i < 100 && !"1".equals(preference.getStatisticsSupport()); i++) {
                Thread.sleep(50);
            }
            // the server's switches were fetched and stored
            assertEquals("1", preference.getStatisticsSupport());
        } finally {
            server.stop();
        }
    }
}
