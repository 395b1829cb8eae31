package com.baidu.supercamera.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.ServerConfig;
import com.baidu.supercamera.material.MaterialItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import standin.StandInServer;

/**
 * The watermark layer as PhotoModule lays it over the preview (PhotoModule is not in the build
 * yet): layout water_layer, a DragView, the edit bar, and a started WaterUiController.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class WaterUiControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Activity activity;
    private DragViewParent parent;
    private DragView dragView;
    private WaterUiController controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        ServerConfig.baseUrl = server.baseUrl();
        AppConfig.init(RuntimeEnvironment.getApplication());
        ToastUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        idle(10);
        View layer = activity.getLayoutInflater().inflate(R.layout.water_layer, root, true);
        idle(10);
        parent = (DragViewParent) layer.findViewById(R.id.water_drag_parent);
        dragView = new DragView(activity);
        controller = new WaterUiController(activity, parent, dragView,
                new SearchBarController(layer.findViewById(R.id.water_search_bar), dragView));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the view's text is the given one (the servers answer on other threads). */
    private static void awaitText(String expected, TextView view) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(expected, view.getText().toString());
    }

    private void show(String name, View.OnClickListener listener) {
        MaterialItem item = new MaterialItem();
        item.id = 1;
        item.path = name;
        controller.showMaterial(item, listener, parent.getWidth(), parent.getHeight());
        idle(10);
    }

    private TextView item(int typeId) {
        return (TextView) dragView.findViewById(typeId);
    }

    /** Job 1: each watermark type's material shows its item in the DragView over the preview. */
    @Test
    public void showMaterialShowsTheItemsOfItsLayout() {
        controller.start(activity, null);
        show("location.xml", null);
        assertEquals(parent, dragView.getParent());
        assertNotNull(item(1000502));
        assertNotNull(item(1000501));
        show("time.xml", null);
        assertTrue(item(1000503).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(null, item(1000502));
        show("date.xml", null);
        assertTrue(item(1000506).getText().toString().matches("\\d{4}\\.\\d\\d\\.\\d\\d"));
        show("arttext.xml", null);
        assertEquals("Hello", item(1000505).getText().toString());
        show("image.xml", null);
        assertNotNull(((ImageView) dragView.findViewById(1000504)).getDrawable());
        // one DragView and the first-run hint; the group sits at the bottom left of the preview
        assertEquals(2, parent.getChildCount());
        assertEquals(0, dragView.getLeft());
        assertEquals(parent.getHeight(), dragView.getBottom());
    }

    /** Job 2: the location text shows the fix's address, the weather text the weather there. */
    @Test
    public void locationAndWeatherOfTheFixAreShown() throws Exception {
        fix(39.915, 116.404);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Book Street, Beijing");
        address.setLocality("Beijing");
        address.setAdminArea("Beijing");
        show("location.xml", null);
        controller.start(activity, null);
        shadowOf(controller.locationClient.geocoder).setFromLocation(Collections.singletonList(address));
        idle(300);
        assertEquals("1 Book Street, Beijing", item(1000502).getText().toString());
        assertEquals("Beijing", controller.getCity());
        // the stand-in chooses the weather by |floor(lat) + floor(lon)| % 6: line 5
        awaitText("\u96fe", item(1000501));
    }

    /** With no fix the location text is the default place and a toast says so. */
    @Test
    public void noFixShowsTheDefaultPlace() throws Exception {
        show("location.xml", null);
        controller.start(activity, null);
        idle(300);
        assertEquals(activity.getString(R.string.water_default_location), item(1000502).getText().toString());
        assertEquals(activity.getString(R.string.water_no_address), ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: a drag moves the watermark; a long press on a text edits it. */
    @Test
    public void dragMovesAndLongPressEditsText() {
        controller.start(activity, null);
        show("arttext.xml", null);
        int left = dragView.getLeft();
        int top = dragView.getTop();
        long now = SystemClock.uptimeMillis();
        dragView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        dragView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 40, -10, 0));
        dragView.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 40, -10, 0));
        idle(10);
        assertEquals(left + 30, dragView.getLeft());
        assertEquals(top - 20, dragView.getTop());

        item(1000505).performLongClick();
        View bar = activity.findViewById(R.id.water_search_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView field = (TextView) bar.findViewById(R.id.search_field);
        assertEquals("Hello", field.getText().toString());
        field.setText("Good day");
        bar.findViewById(R.id.search_confirm).performClick();
        assertEquals("Good day", item(1000505).getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Job 4 (the camera's side): a tap on the location opens the place search near the fix; the pick comes back. */
    @Test
    public void tapOnLocationOpensPlaceSearchAndThePickIsShown() {
        fix(39.915, 116.404);
        show("location.xml", new LocationClickListener(activity, controller));
        controller.start(activity, null);
        idle(300);
        long now = SystemClock.uptimeMillis();
        item(1000502).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item(1000502).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchLocActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(Arrays.equals(new double[] {39.915, 116.404}, search.getDoubleArrayExtra("Lat_Ing")));

        LocationClickListener.showResult(controller, Activity.RESULT_OK,
                new Intent().putExtra("new_location", "North Park20 Garden Road"));
        assertEquals("North Park20 Garden Road", item(1000502).getText().toString());
    }

    /** Job 6: a material made for a newer app version shows the update dialog instead. */
    @Test
    public void materialTooNewShowsTheUpdateDialog() throws Exception {
        controller.start(activity, null);
        File layout = folder.newFile("new.xml");
        FileWriter writer = new FileWriter(layout);
        writer.write("<waterlayout><WaterUigroup><GroupWidth>100</GroupWidth><GroupHeight>40</GroupHeight>"
                + "<WaterUiGroupVersion>99.0</WaterUiGroupVersion></WaterUigroup></waterlayout>");
        writer.close();
        MaterialItem item = new MaterialItem();
        item.path = layout.getPath();
        controller.showMaterial(item, null, 480, 640);
        idle(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.water_update_needed), shadowOf(dialog).getMessage().toString());
        assertEquals(null, dragView.getParent());
    }
}
