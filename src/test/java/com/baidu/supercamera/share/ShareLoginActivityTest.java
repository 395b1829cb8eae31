/*
 * Tests ShareLoginActivity, which runs the sign-in held in the static pendingLogin and reports the
 * outcome to that helper's result listener. The listener writes the result code into reported.
 * reported starts at -9, so an unchanged value means nothing was reported. The first part lets
 * sign-in complete against the StandInServer and checks the stored account. The second points at a
 * socket that never answers and cancels from the screen.
 */
package com.baidu.supercamera.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import java.net.InetAddress;
import java.net.ServerSocket;

import com.baidu.supercamera.config.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareLoginActivityTest {

    private StandInServer server;
    /**
     * A one-element array so the lambda can write to it; -9 is a marker that no reported result is
     * expected to equal.
     */
    private final int[] reported = {-9};

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        ServerConfig.baseUrl = server.baseUrl();
        setUpPendingLogin();
    }

    private void setUpPendingLogin() {
        // pendingLogin is static and read when the activity starts, so it is set before every
        // start, again for the second run.
        ShareLoginActivity.pendingLogin = new PassportShareHelper();
        ShareLoginActivity.pendingLogin.init(RuntimeEnvironment.getApplication());
        ShareLoginActivity.pendingLogin.setResultListener((result, providerId, operatorType) -> reported[0] = result);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShareLoginActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ShareLoginActivity.class, new Intent(app, ShareLoginActivity.class)).setup().get();
    }

    @Test
    public void finishesSignInAndReportsItThenCancelEnds() throws Exception {
        ShareLoginActivity login = start();
        // Waits up to 50 × 100 ms, about 5 s, for the sign-in to finish the activity.
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, reported[0]);
        // New helper instances are asked, so the check sees what the sign-in left for later
        // helpers.
        assertTrue(new PassportShareHelper().isLoggedIn(login));
        assertEquals("Camera Fan", new PassportShareHelper().getAccountName(login));

        reported[0] = -9;
        setUpPendingLogin();
        // a service that takes the request and never answers keeps the sign-in open
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket accepts connections, with a backlog of 1, but the test never reads or
            // replies, so the request hangs until cancelled.
            ServerConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort();
            ShareLoginActivity cancelled = start();
            ((ViewGroup) cancelled.findViewById(android.R.id.content)).getChildAt(0).performClick();
            // Gives the cancel 300 ms, then idles so posted work runs before the checks.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertTrue(cancelled.isFinishing());
            assertTrue(cancelled.loginTask.isCancelled());
            // A cancelled sign-in must not reach the listener, so reported keeps its marker.
            assertEquals(-9, reported[0]);
        }
    }
}
