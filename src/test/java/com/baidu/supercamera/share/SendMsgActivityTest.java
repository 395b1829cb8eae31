/*
 * Tests SendMsgActivity, which loads topic chips from the server, edits the message and uploads it
 * with the photo passed in the "path" extra. Each test starts a StandInServer and writes a small
 * temporary .jpg file. Topics arrive asynchronously, so start waits until the first chip appears.
 * The first test follows topic insertion, the @-mention returned from SearchAtActivity, and the
 * upload the server records in ShareRoutes.uploads. The second points the activity at a path the
 * server does not serve and expects chips from the TopicCache.tmp file instead.
 */
package com.baidu.supercamera.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.config.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.ShareRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SendMsgActivityTest {

    private StandInServer server;
    private File photo;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        ServerConfig.baseUrl = server.baseUrl();
        photo = File.createTempFile("photo", ".jpg");
        // A few fixed bytes; the upload check compares the received file with them byte for byte.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
    }

    @After
    public void tearDown() {
        server.stop();
        photo.delete();
    }

    private SendMsgActivity start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SendMsgActivity.class).putExtra("path", photo.getPath());
        SendMsgActivity activity = Robolectric.buildActivity(SendMsgActivity.class, intent).setup().get();
        // Returns once at least one chip is shown, or when the wait runs out.
        waitFor(() -> activity.topicLayout.getChildCount() > 0);
        return activity;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 60 rounds of 50 ms, roughly 3 s, each followed by idling the main looper so
        // posted callbacks run.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String chip(SendMsgActivity activity, int index) {
        return ((TextView) activity.topicLayout.getChildAt(index)).getText().toString();
    }

    @Test
    public void topicsFromServerInsertAtCursorAndSendUploadsToCompletion() throws Exception {
        // The account is signed in before the activity is built.
        PassportShareHelper account = new PassportShareHelper();
        account.init(RuntimeEnvironment.getApplication());
        account.finishLogin();
        SendMsgActivity activity = start();
        // the live topics become chips, the expired one is left out, the default one is inserted
        assertEquals(3, activity.topicLayout.getChildCount());
        assertEquals("#Sunset#", chip(activity, 0));
        assertEquals("#Food#", chip(activity, 1));
        assertEquals("#Super Camera#", activity.messageEdit.getText().toString());

        // Putting the cursor at 0 makes the next insertion go before the default topic.
        activity.messageEdit.setSelection(0);
        // Clicking the #Food# chip inserts its text at the cursor, so "#Food#" lands ahead of
        // "#Super Camera#".
        activity.topicLayout.getChildAt(1).performClick();
        assertEquals("#Food##Super Camera#", activity.messageEdit.getText().toString());

        // The cursor is moved to the end so the mention is appended.
        activity.messageEdit.setSelection(activity.messageEdit.length());
        activity.findViewById(R.id.send_msg_at).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchAtActivity.class.getName(), search.getComponent().getClassName());
        // The search result is delivered by hand with name = bob; the activity is expected to add
        // "@bob " with a trailing space.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("name", "bob"));
        assertEquals("#Food##Super Camera#@bob ", activity.messageEdit.getText().toString());

        activity.findViewById(R.id.send_msg_send).performClick();
        // Sending is expected to finish the activity once the upload completes, so this waits for
        // the upload.
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        // The last recorded request is this test's upload; its form field status holds the message
        // and its file part pic holds the photo bytes.
        StandInServer.Request upload = ShareRoutes.uploads.get(ShareRoutes.uploads.size() - 1);
        assertEquals("#Food##Super Camera#@bob ", upload.form.get("status"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), upload.files.get("pic"));
    }

    @Test
    public void cachedTopicsServeWhenServerFails() throws Exception {
        // Adding /missing to the base URL points the topic request at a path the server does not
        // answer, so the activity has to use the cache.
        ServerConfig.baseUrl = server.baseUrl() + "/missing";
        // Mode 0 is Context.MODE_PRIVATE; the file is written before start so it exists when the
        // fetch fails.
        FileOutputStream cache = RuntimeEnvironment.getApplication().openFileOutput("TopicCache.tmp", 0);
        // One topic in the same reply shape the activity reads; the test expects its from/to
        // period to count as live.
        cache.write(("{\"err_code\":0,\"err_msg\":\"success\",\"data\":{\"topics\":[{\"name\":\"#Cached#\","
                + "\"content\":\"#Cached#\",\"from\":\"0\",\"to\":\"4102444800\"}]}}").getBytes("UTF-8"));
        cache.close();
        SendMsgActivity activity = start();
        // The cached topic plus one more chip; in the first test, two live topics likewise gave
        // three children.
        assertEquals(2, activity.topicLayout.getChildCount());
        assertEquals("#Cached#", chip(activity, 0));
    }
}
