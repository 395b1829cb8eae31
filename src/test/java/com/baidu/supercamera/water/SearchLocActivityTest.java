package com.baidu.supercamera.water;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.config.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchLocActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        ServerConfig.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the list holds the given number of rows (the server answers on another thread). */
    private static void awaitRows(int rows, ListView list) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != rows); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.location_text)).getText().toString();
    }

    /** Job 4: the places near the fix are listed, a typed keyword searches, the pick is returned. */
    @Test
    public void nearbyPlacesThenKeywordSearchThenPick() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLocActivity.class)
                .putExtra("city_code", "Beijing").putExtra("Lat_Ing", new double[] {39.915, 116.404});
        SearchLocActivity activity = Robolectric.buildActivity(SearchLocActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.location_search_place_list);
        awaitRows(5, list);
        assertEquals("Central Library,1 Book Street", row(list, 0));

        EditText input = (EditText) activity.findViewById(R.id.location_search_et_input);
        input.setText("park");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the typed text heads the list, then the place found
        awaitRows(2, list);
        assertEquals("park", ((TextView) activity.headerView.findViewById(R.id.location_header_text)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("North Park20 Garden Road", shadowOf(activity).getResultIntent().getStringExtra("new_location"));
    }
}
