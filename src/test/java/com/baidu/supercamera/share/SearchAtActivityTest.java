/*
 * Exercises SearchAtActivity against a StandInServer whose address is put into
 * ServerConfig.baseUrl before each test. Past picks are kept as a JSON array under "searched" in
 * the "at" shared preferences. Text typed into at_input brings suggestions from the server, and
 * the list shows history followed by suggestions. Because the reply arrives asynchronously, the
 * type helper polls the adapter while idling the looper.
 */
package com.baidu.supercamera.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.config.ServerConfig;

import java.util.Arrays;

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
public class SearchAtActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // baseUrl is static, so it is set before any activity is built; each test gets a fresh
        // server and URL.
        ServerConfig.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SearchAtActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SearchAtActivity.class, new Intent(app, SearchAtActivity.class)).setup().get();
    }

    /** Types the text and waits for the suggestions the server sends back. */
    private static void type(SearchAtActivity activity, String text, int expected) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.at_input)).setText(text);
        // Polls up to 50 times at 50 ms, about 2.5 s, and stops once the adapter holds the
        // expected count; if that never happens, the caller's assertions fail rather than this
        // loop.
        for (int i = 0; i < 50 && activity.listView.getAdapter().getCount() != expected; i++) {
            Thread.sleep(50);
            // Callbacks posted to the main looper only run when it is idled, so it is idled each
            // round.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void historyShowsTypingSuggestsAndPickIsReturnedAndStored() throws Exception {
        // commit writes synchronously, so the history is stored before the activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("at", Context.MODE_PRIVATE).edit()
                .putString("searched", "[\"alice\"]").commit();
        SearchAtActivity activity = start();
        // Before anything is typed, only the stored name is listed.
        assertEquals(1, activity.listView.getAdapter().getCount());
        type(activity, "bo", 3);
        // The history entry comes first, then the two server suggestions for "bo".
        assertEquals(Arrays.asList("alice", "bob", "bobby"), activity.suggestions);
        // Position 1 is "bob", the first suggestion after the history entry.
        activity.listView.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("bob", shadowOf(activity).getResultIntent().getStringExtra("name"));
        // The pick goes to the front of the history: ["alice"] becomes ["bob","alice"].
        assertEquals("[\"bob\",\"alice\"]", activity.getSharedPreferences("at", Context.MODE_PRIVATE).getString("searched", ""));
    }

    @Test
    public void emptyHistoryShowsHintAndTakesSuggestions() throws Exception {
        SearchAtActivity activity = start();
        assertEquals(activity.getString(R.string.at_history_empty),
                ((TextView) activity.findViewById(R.id.at_hint)).getText().toString());
        type(activity, "car", 1);
        assertEquals(Arrays.asList("carol"), activity.suggestions);
    }

    @Test
    public void inputIsCappedAt140Characters() {
        EditText input = (EditText) start().findViewById(R.id.at_input);
        // new char[150] is all '\0', so the replace gives 150 'a' characters, of which the input
        // keeps 140.
        input.setText(new String(new char[150]).replace('\0', 'a'));
        assertEquals(140, input.length());
    }
}
