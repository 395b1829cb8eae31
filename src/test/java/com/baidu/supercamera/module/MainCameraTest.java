/*
 * Launches MainActivity from the launcher intent on Robolectric shadow cameras and checks the
 * camera module end to end. It covers opening and reopening across pause and resume, saving and
 * scanning captures, the media-count watch, camera switching, starting other screens, focus and
 * grid, capture aids, face and HDR handling, zoom, and choices made on SettingsActivity. Before
 * every test, setUp mounts external storage and clears the CameraHolder singleton; each test then
 * registers the cameras it needs and reads the module from MainActivity's private previewView
 * field. Camera work runs on its own threads, so tests poll with CameraScreenTestBase.await and
 * idle the main looper rather than asserting at once.
 */
package com.baidu.supercamera.module;

import static com.baidu.supercamera.module.CameraScreenTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.SettingsActivity;
import com.baidu.supercamera.FiltersActivity;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.album.LocalPicPreviewActivity;
import com.baidu.baiducamera.zxing.CaptureActivity;
import com.baidu.panorama.PanoramaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.time.Duration;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainCameraTest {

    @Before
    public void setUp() throws Exception {
        // External storage is marked mounted before each launch, since several tests wait for a
        // save directory and read files under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // CameraHolder is a process-wide singleton: start each test from a fresh one
        Field instance = CameraHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field with a null target clears it, so no camera or state kept by a
        // previous test's holder is seen.
        instance.set(null, null);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Launches MainActivity and waits until the condition holds (PhotoLoadThread runs on its own). */
    private static PhotoModule launch(MainActivity[] out) throws Exception {
        // Returns as soon as setup() has created, started and resumed the activity. Callers wait
        // for previewStarted or other state themselves with await.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        out[0] = activity;
        // previewView is private, so it is read through reflection and cast to PhotoModule.
        Field field = MainActivity.class.getDeclaredField("previewView");
        field.setAccessible(true);
        return (PhotoModule) field.get(activity);
    }

    /** Job 1: the back camera opens on PhotoLoadThread and the preview starts. */
    @Test
    public void previewStarts() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        final PhotoModule module = launch(new MainActivity[1]);
        // The preview starts on another thread, so the test polls until previewStarted turns true.
        await(() -> module.previewStarted);
        assertEquals(0, module.cameraId);
        assertTrue(module.cameraDevice.isRunning());
    }

    /** Job 1: a paused camera screen gives the camera back (for the screens it starts); on resume the preview restarts. */
    @Test
    public void pauseReleasesCameraAndResumeReopensIt() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        final PhotoModule module = ReflectionHelpers.getField(controller.get(), "previewView");
        await(() -> module.previewStarted);
        Camera first = module.cameraDevice.camera;
        // Pausing must release the very Camera object that was opened first.
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        await(() -> module.cameraDevice != null && module.cameraDevice.isRunning());
        // A different Camera object that is previewing shows that resume opened the camera afresh.
        assertTrue(module.cameraDevice.camera != first && shadowOf(module.cameraDevice.camera).isPreviewing());
    }

    /** Job 2: once the preview is back after a pause, the camera watches the media count (message 5) again for 5 s. */
    @Test
    public void resumedPreviewWatchesMediaCountAgain() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        final PhotoModule module = ReflectionHelpers.getField(controller.get(), "previewView");
        await(() -> module.previewStarted);
        // Advancing the main clock 6 s first lets the watch started with the first preview run
        // out. Any message 5 found afterwards must therefore come from the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        controller.pause().resume();
        // Joining loadThread waits for the reopen to finish, and idling the main looper then runs
        // what it posted, so message 5 is queued only if the watch restarted.
        ReflectionHelpers.<Thread>getField(module, "loadThread").join();
        ShadowLooper.idleMainLooper();
        assertTrue(module.handler.hasMessages(5));
    }

    /** Job 1: with no camera the open-failed message shows. */
    @Test
    public void noCameraShowsOpenFailed() throws Exception {
        // No camera is registered and setUp cleared CameraHolder, so opening fails and the
        // camera_open_failed toast is expected.
        MainActivity[] activity = new MainActivity[1];
        launch(activity);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity[0].getString(R.string.camera_open_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 2: the camera's JPEG (ShadowCamera's takePicture hands the shutter's callback an empty
     * one) becomes one photo in the save folder, handed to the media scanner, in the intelligent and
     * the beauty mode; the media count grows and the thumbnail shows a saved photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void capturedPictureIsSavedAndScanned() throws Exception {
        // the media store's count: a row for each file of this storage the scanner was given that is there (a
        // lookup finds none); an earlier test's save thread may still hand the scanner a file of its own storage
        final String storage = Environment.getExternalStorageDirectory().getPath();
        // The provider answers only queries with no selection. It returns one row for each
        // distinct scanned path under external storage that exists on disk, and the HashSet drops
        // paths scanned more than once. Its other calls return null or 0. Two saved photos scanned
        // once each give a two-row cursor.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String path : new java.util.HashSet<String>(ShadowMediaScannerConnection.getSavedPaths())) {
                    if (selection == null && path.startsWith(storage) && new File(path).exists()) {
                        cursor.addRow(new Object[] { path });
                    }
                }
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        final PhotoModule module = launch(new MainActivity[1]);
        await(() -> module.previewStarted && module.settings.saveDir != null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 64 × 48 bitmap encoded at quality 90 is handed to the callback as the camera's
        // picture.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new PhotoCaptureCallback(module, 0, 0).onPictureTaken(jpeg.toByteArray(), module.cameraDevice.camera);
        final File folder = new File(module.settings.saveDir);
        // The thumbnail's tag holds the saved photo's path. A non-null tag marks the first save as
        // done, and its parent must be the save folder.
        await(() -> module.thumbnailView.getTag() != null);
        assertEquals(folder, new File((String) module.thumbnailView.getTag()).getParentFile());
        // The listener switches to the mode tagged 2 before the second capture, so the two saves
        // run in two different modes.
        new ModeSwitchListener(module).onModeChanged(2, R.string.mode_label_smart);
        new PhotoCaptureCallback(module, 0, 0).onPictureTaken(jpeg.toByteArray(), module.cameraDevice.camera);
        // each photo, and nothing else, is left in the save folder and scanned
        await(() -> {
            File[] photos = folder.listFiles();
            // listFiles order is not fixed, so both entries are checked for the suffix and both
            // paths for a scan.
            return photos.length == 2 && photos[0].getName().endsWith(FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY)
                    && photos[1].getName().endsWith(FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY)
                    && ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(photos[0].getPath(), photos[1].getPath()));
        });
        // the watch for new photos (message 5, every 100 ms) sees them
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The count of 2 matches the two rows the provider above returns for the two scanned
        // photos.
        assertEquals(2, module.lastMediaCount);
        // The thumbnail must name one of the files now in the folder.
        assertTrue(Arrays.asList(folder.list()).contains(new File((String) module.thumbnailView.getTag()).getName()));
    }

    /** A photo still queued when the saver is told to finish is saved all the same. */
    @Test
    public void saverToldToFinishSavesThePhotoStillQueued() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        final PhotoModule module = launch(new MainActivity[1]);
        await(() -> module.previewStarted && module.settings.saveDir != null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Holding imageSaver's monitor across both calls keeps any saver code that synchronizes on
        // it from running in between, so the photo is still queued when finish is called.
        synchronized (module.imageSaver) {
            module.imageSaver.saveImage(jpeg.toByteArray(), module.settings.saveDir, 0, false, false, false, null, false, 0, 0, false);
            module.imageSaver.finish();
        }
        final File folder = new File(module.settings.saveDir);
        // Exactly one file in the folder shows the queued photo was written despite finish.
        await(() -> folder.list() != null && folder.list().length == 1);
    }

    /**
     * With "keep the original" and the time watermark set, an intelligent capture leaves the
     * original beside the beautified photo, which has the date drawn in its bottom-right corner.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureFollowsKeepOriginalAndTimeWatermarkSettings() throws Exception {
        AppConfig.saveSetting(21, true);
        AppConfig.saveSetting(25, true);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        final PhotoModule module = launch(new MainActivity[1]);
        await(() -> module.previewStarted && module.settings.saveDir != null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 300 × 200 all-black picture means only what is drawn on it can be bright.
        Bitmap black = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        black.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new PhotoCaptureCallback(module, 0, 0).onPictureTaken(jpeg.toByteArray(), module.cameraDevice.camera);
        final File folder = new File(module.settings.saveDir);
        // The sorted names must be a beautified file and, second, the same name with the beautify
        // suffix replaced by the original's suffix.
        await(() -> {
            String[] names = folder.list();
            Arrays.sort(names);
            return names.length == 2 && names[0].endsWith(FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY)
                    && names[1].equals(names[0].replace(FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY, FileSuffix.ORIGINAL));
        });
        String[] names = folder.list();
        Arrays.sort(names);
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, names[0]).getPath());
        int brightest = 0;
        // Scans the bottom-right region. For a 300 × 200 photo that is x from 200 to 299 and y
        // from 180 to 199. A red value above 200 anywhere there shows something bright was drawn
        // on the black picture.
        for (int x = saved.getWidth() * 2 / 3; x < saved.getWidth(); x++) {
            for (int y = saved.getHeight() * 9 / 10; y < saved.getHeight(); y++) {
                brightest = Math.max(brightest, Color.red(saved.getPixel(x, y)));
            }
        }
        assertTrue(brightest > 200);
    }

    /** Job 3: the switch button reopens the preview on the front camera. */
    @Test
    public void switchOpensFrontCamera() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        MainActivity[] activity = new MainActivity[1];
        final PhotoModule module = launch(activity);
        await(() -> module.previewStarted);
        // The switch click reopens the preview on the other camera, and the test waits until id 1
        // is running.
        activity[0].findViewById(R.id.camera_switch).performClick();
        await(() -> module.cameraDevice != null && module.cameraId == 1 && module.cameraDevice.isRunning());
        // The front camera's preview is expected mirrored, and ShadowCamera confirms id 1 was the
        // last one opened.
        assertTrue(module.mirrored);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    /** The thumbnail opens the album; modes 6 and 7 start the panorama and QR-scan screens. */
    @Test
    public void thumbnailAndModesStartScreens() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        MainActivity[] activity = new MainActivity[1];
        final PhotoModule module = launch(activity);
        await(() -> module.previewStarted);
        ShadowActivity shadow = shadowOf(activity[0]);
        activity[0].findViewById(R.id.camera_thumbnail).performClick();
        // getNextStartedActivity removes each intent it returns, so every assert sees the screen
        // started by the step just before it.
        assertEquals(LocalPicPreviewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Modes 6 and 7 are chosen through ModeSwitchListener directly, without the selector.
        new ModeSwitchListener(module).onModeChanged(6, R.string.mode_label_smart);
        assertEquals(PanoramaActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        new ModeSwitchListener(module).onModeChanged(7, R.string.mode_label_smart);
        assertEquals(CaptureActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 7: a tap focuses and meters at that point; the grid shows and hides with the setting. */
    @Test
    public void tapFocusesAndGridToggles() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        MainActivity[] activity = new MainActivity[1];
        final PhotoModule module = launch(activity);
        await(() -> module.previewStarted);
        // onSingleTap must report the tap as handled and must have asked the camera to autofocus.
        assertTrue(module.onSingleTap(10, 10));
        assertTrue(shadowOf(module.cameraDevice.camera).hasRequestedAutoFocus());

        activity[0].findViewById(R.id.camera_grid).performClick();
        // The main looper is idled after each click so any posted visibility change has happened
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, module.sudokuView.getVisibility());
        activity[0].findViewById(R.id.camera_grid).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, module.sudokuView.getVisibility());
    }

    /**
     * Jobs 5 and 6: the nav button steps through fill light, touch capture and the delays; the
     * shutter in a delay mode starts the countdown.
     */
    @Test
    public void navButtonChoosesTheCaptureAid() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        MainActivity[] activity = new MainActivity[1];
        final PhotoModule module = launch(activity);
        await(() -> module.previewStarted);
        TextView nav = (TextView) activity[0].findViewById(R.id.camera_nav);
        // Each click steps the nav button to its next aid. The first shows Fill light and makes
        // the controller nav-ready, the second shows the touch overlay, and the third shows 3 s
        // and hides the overlay.
        nav.performClick();
        assertEquals("Fill light", nav.getText().toString());
        assertTrue(module.photoController.isNavReady());
        nav.performClick();
        assertEquals(View.VISIBLE, activity[0].findViewById(R.id.touch_translucent_overlay).getVisibility());
        nav.performClick();
        assertEquals("3 s", nav.getText().toString());
        assertEquals(View.GONE, activity[0].findViewById(R.id.touch_translucent_overlay).getVisibility());
        ShadowLooper.idleMainLooper();
        // With the 3 s delay chosen, the shutter click must leave the countdown running.
        activity[0].findViewById(R.id.camera_shutter).performClick();
        assertTrue(module.photoController.isCountdownRunning());
    }

    /** Job 8: a picture taken in the filters mode opens FiltersActivity on the saved file. */
    @Test
    public void filtersModeCaptureOpensFilters() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // The setting keyed 128 is stored before launch. With it on, a capture in the mode tagged
        // 2 is expected to open FiltersActivity.
        AppConfig.saveSetting(128, true);
        MainActivity[] activity = new MainActivity[1];
        final PhotoModule module = launch(activity);
        await(() -> module.previewStarted && module.settings.saveDir != null);
        new ModeSwitchListener(module).onModeChanged(2, R.string.mode_label_smart);
        activity[0].findViewById(R.id.camera_shutter).performClick();
        final ShadowActivity shadow = shadowOf(activity[0]);
        Intent[] started = new Intent[1];
        // The lambda stores the peeked intent in the array so it can be checked after the wait.
        // Peeking leaves the intent queued.
        await(() -> (started[0] = shadow.peekNextStartedActivity()) != null);
        assertEquals(FiltersActivity.class.getName(), started[0].getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing mode extra fails the check for 2.
        assertEquals(2, started[0].getIntExtra("mode", 0));
        assertTrue(new File(started[0].getData().getPath()).exists());
    }

    /**
     * Job 4: in the intelligent mode a touch focus gives portrait, and a face leaving gives smart
     * back. (While the scene library drives the mode, the state the default mode leaves, a face
     * found gives no portrait: IntelligentModeController.onFocusChanged.)
     */
    @Test
    public void faceAndTouchFocusGivePortrait() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // The camera's parameters report max-num-detected-faces-hw as 1 before launch. The field
        // check below confirms the module then started face detection.
        Camera.open(0).getParameters().set("max-num-detected-faces-hw", "1");
        MainActivity[] activity = new MainActivity[1];
        final PhotoModule module = launch(activity);
        await(() -> module.previewStarted && module.initResult);
        Camera camera = module.cameraDevice.camera;
        assertTrue((Boolean) ReflectionHelpers.getField(camera, "mFaceDetectionRunning"));
        assertTrue(module.onSingleTap(10, 10));
        // A successful autofocus callback after the tap must switch the intelligent mode to
        // portrait, with the justsmooth filter.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        await(() -> module.intelligentMode.isPortraitMode());
        assertEquals(activity[0].getString(R.string.mode_label_portrait), module.intelligentMode.getIndicatorText());
        assertEquals("justsmooth", module.filterLabel);

        // The face listener the module registered is read from the camera and handed an empty face
        // array, as if the face had left.
        Camera.FaceDetectionListener faces = ReflectionHelpers.getField(camera, "mFaceListener");
        faces.onFaceDetection(new Camera.Face[0], camera);
        // Each poll advances the main clock 2 s, so delayed work that ends portrait mode gets to
        // run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return !module.intelligentMode.isPortraitMode();
        });
    }

    /** Job 4: the HDR mode sets the camera's HDR scene when the camera reports it; leaving it sets auto back. */
    @Test
    public void hdrModeSetsHdrScene() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // The camera reports auto and hdr as its supported scene modes.
        Camera.open(0).getParameters().set("scene-mode-values", "auto,hdr");
        MainActivity[] activity = new MainActivity[1];
        final PhotoModule module = launch(activity);
        await(() -> module.previewStarted);
        ViewGroup selector = (ViewGroup) activity[0].findViewById(R.id.camera_mode_selector);
        // The selector's fourth child must select mode 5 and set the hdr scene. Its first child
        // must set the scene back to auto.
        selector.getChildAt(3).performClick();
        assertEquals(5, module.mode);
        assertEquals("hdr", module.cameraDevice.camera.getParameters().getSceneMode());
        selector.getChildAt(0).performClick();
        assertEquals("auto", module.cameraDevice.camera.getParameters().getSceneMode());
    }

    private static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The two pointers sit at y=300, placed symmetrically about x=200. A spread of 100
            // puts them at 150 and 250; a spread of 150 puts them at 125 and 275.
            coords[i].x = 200 + (i == 0 ? -spread : spread) / 2;
            coords[i].y = 300;
        }
        // Pointer count is 2. The trailing arguments set meta state and button state to 0, x and y
        // precision to 1, and device, edge flags, source and flags to 0.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Job 7: a pinch zooms by its spread from the pinch's start; the zoom bar zooms too. */
    @Test
    public void pinchAndZoomBarZoom() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera.Parameters reported = Camera.open(0).getParameters();
        // Zoom is reported as supported, with a maximum index of 30.
        reported.set("zoom-supported", "true");
        reported.set("max-zoom", "30");
        MainActivity[] activity = new MainActivity[1];
        final PhotoModule module = launch(activity);
        await(() -> module.previewStarted);
        // Pointer index 1 goes down at a spread of 100, then the pinch moves to 150, sent twice
        // with the looper idled in between. That 1.5× spread must leave the camera's zoom index at
        // 10 of 30.
        module.rootView.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        module.rootView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 150));
        ShadowLooper.idleMainLooper();
        module.rootView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 150));
        ShadowLooper.idleMainLooper();
        assertEquals(10, module.cameraDevice.camera.getParameters().getZoom());

        // A DPAD_LEFT key on the zoom bar must lower its progress below 10, and the camera's zoom
        // must follow the bar.
        module.zoomBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        ShadowLooper.idleMainLooper();
        assertEquals(module.zoomBar.getProgress(), module.cameraDevice.camera.getParameters().getZoom());
        assertTrue(module.zoomBar.getProgress() < 10);
    }

    /**
     * Keep-the-original and the storage root, chosen on the settings screen opened from the camera,
     * hold for the next capture once the camera screen is back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsScreenChoicesReachTheResumedCamera() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        final PhotoModule module = ReflectionHelpers.getField(controller.get(), "previewView");
        await(() -> module.previewStarted && module.settings.saveDir != null);
        // The settings button starts SettingsActivity. The camera screen is paused while that
        // screen is built from the started intent.
        controller.get().findViewById(R.id.main_settings).performClick();
        controller.pause();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        // Clicks the second checkbox in the settings screen's private toggles array.
        ReflectionHelpers.<CheckBox[]>getField(screen, "toggles")[1].performClick();
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Registers 1000 total, free and available blocks for the storage root before the
        // save-path dialog opens.
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        ReflectionHelpers.<TextView>getField(screen, "savePathView").performClick();
        // Clicks item 1 of the dialog's list. The wait below expects this to make the storage root
        // the save directory.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        controller.resume();
        // After resume, the save directory must equal the root and the camera must be running
        // again.
        await(() -> root.equals(module.settings.saveDir) && module.cameraDevice != null && module.cameraDevice.isRunning());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new PhotoCaptureCallback(module, 0, 0).onPictureTaken(jpeg.toByteArray(), module.cameraDevice.camera);
        // Passes once a beautified photo in the root has its original beside it, named with the
        // original's suffix.
        await(() -> {
            for (String name : new File(root).list()) {
                if (name.endsWith(FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY)) {
                    return new File(root, name.replace(FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY, FileSuffix.ORIGINAL)).exists();
                }
            }
            return false;
        });
    }
}
