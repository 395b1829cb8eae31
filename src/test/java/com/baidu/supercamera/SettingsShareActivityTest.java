/*
 * Robolectric tests for the share settings screen's toggle, run against a StandInServer whose
 * address is written into ServerConfig.baseUrl before the activity is built. The first toggle
 * click starts the sign-in screen, which signIn drives until it finishes. The tests then check the
 * shown name, the toasts, the unbind confirmation dialog, and that no screen is started when there
 * is no active network. Each test gets its own server and activity, and the server is stopped
 * afterwards.
 */
package com.baidu.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.supercamera.config.ServerConfig;
import com.baidu.supercamera.share.PassportShareHelper;
import com.baidu.supercamera.share.ShareLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsShareActivityTest {

    private StandInServer server;
    private SettingsShareActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so the URL must be read back from the running
        // server rather than built from a fixed number.
        server = StandInServer.start(0);
        // ServerConfig.baseUrl is a static field shared by every screen in the test;
        // failedSignInShowsItsMessage overwrites it again after setup and before the toggle is
        // clicked.
        ServerConfig.baseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(SettingsShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsShareActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping the server after every test keeps one test's server from serving the next.
        server.stop();
    }

    /** Runs the sign-in screen the toggle started until it finishes. */
    private void signIn() throws InterruptedException {
        // getNextStartedActivity removes the queued intent; checking its class makes the test fail
        // if the toggle started some other screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareLoginActivity.class.getName(), started.getComponent().getClassName());
        ShareLoginActivity login = Robolectric.buildActivity(ShareLoginActivity.class, started).setup().get();
        // Polls up to 50 times, 100 ms apart (about five seconds). Each sleep lets work on other
        // threads go on, and each idle runs whatever was posted to the main looper. The loop stops
        // as soon as the screen is finishing.
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // If five seconds pass first, the test fails here rather than checking a sign-in that is
        // only half done.
        assertTrue(login.isFinishing());
    }

    @Test
    public void toggleBindsShowsNameThenAsksAndUnbinds() throws Exception {
        activity.toggle.performClick();
        signIn();
        // After a successful sign-in the name from the server's reply is shown, and the
        // bind_success toast is the latest toast.
        assertEquals("Camera Fan", activity.nameView.getText().toString());
        assertEquals(activity.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());

        // A second click while bound does not unbind at once; it opens a dialog titled is_tobind,
        // and only its positive button, followed by an idle, clears the name and logs the helper
        // out.
        activity.toggle.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.is_tobind), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", activity.nameView.getText().toString());
        assertFalse(new PassportShareHelper().isLoggedIn(activity));
    }

    @Test
    public void failedSignInShowsItsMessage() throws Exception {
        // Requests go under "/missing" instead, so sign-in fails; the sign-in screen still
        // finishes, the login_failed toast shows, and the name stays empty.
        ServerConfig.baseUrl = server.baseUrl() + "/missing";
        activity.toggle.performClick();
        signIn();
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.nameView.getText().toString());
    }

    @Test
    public void noNetworkShowsNonetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the click ends at the nonetwork toast, and
        // getNextStartedActivity returns null because no sign-in screen was started.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.toggle.performClick();
        assertEquals(activity.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
