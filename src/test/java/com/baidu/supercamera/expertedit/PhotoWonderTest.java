/*
 * Drives the expert editor through its real UI under Robolectric with native graphics. Setup
 * writes a 120 x 80 gradient JPEG carrying an EXIF make tag, opens PhotoWonder with it, waits
 * until the ScreenControl singleton has a ground image, and keeps a copy of that bitmap for pixel
 * checks. Tests then act through click, clickItem, stroke and touch, each of which settles the
 * main looper and the AsyncTask pool. Results are read back from shared static state in
 * ScreenControl, CropSymbolImage and LayoutController, which release resets after every test.
 */
package com.baidu.supercamera.expertedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.expertedit.action.BottomMenuAction;
import com.baidu.supercamera.expertedit.layout.LayoutController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The editor opened as the filter screen opens it (request 22, the photo's uri), driven through
 * its menus, gallery items and touch handling.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWonderTest {
	PhotoWonder activity;
	ScreenControl screen;
	/**
	 * A copy taken right after loading, so edits made later to the ground bitmap cannot reach it;
	 * every pixel comparison uses it as the original.
	 */
	Bitmap loaded;

	@Before
	public void openAsTheFilterScreenDoes() throws Exception {
		forgetLastClick();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 80; y++) {
			for (int x = 0; x < 120; x++) {
				// Red is 2x and green 3y, both at most 238 here, and blue is x*y mod 256, so each
				// pixel is distinct enough that rotations and flips can be traced by value.
				bitmap.setPixel(x, y, Color.rgb(x * 2, y * 3, (x * y) % 256));
			}
		}
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The make tag written here is read back from the saved file in the save test, showing
		// that EXIF is carried over.
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_MAKE, "EditorTest");
		exif.saveAttributes();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoWonder.class);
		intent.setData(Uri.fromFile(photo));
		intent.putExtra("original_uri", photo.getPath());
		intent.putExtra("start_mode", 1);
		intent.putExtra("isFromThird", false);
		intent.putExtra("getBitmapFromApplication", true);
		activity = Robolectric.buildActivity(PhotoWonder.class, intent).setup().get();
		// The ground image may not exist when setup returns, so poll for it and then settle any
		// remaining background work before copying.
		waitFor(() -> ScreenControl.getSingleton().getGroundImage() != null);
		settle();
		screen = ScreenControl.getSingleton();
		loaded = screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
	}

	/** The fast-tap guard keeps the last tap time across tests while the clock starts again. */
	static void forgetLastClick() throws Exception {
		// lastClickTime is a private static field, hence reflection and the null receiver for
		// setLong.
		java.lang.reflect.Field lastClick = com.baidu.supercamera.utils.ClickUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
	}

	@After
	public void release() {
		// LayoutController and BottomMenuAction.cropHeight are static and outlive the activity;
		// without this reset one test's menus or crop height would carry into the next.
		LayoutController.getSingleton().releaseAll();
		BottomMenuAction.cropHeight = 0;
	}

	@Test
	public void photoShowsPansZoomsWithinLimitsAndRebounds() {
		assertEquals(120, loaded.getWidth());
		assertEquals(80, loaded.getHeight());
		View ground = activity.findViewById(R.id.groundimageview);
		float fit = scale();
		float left = translateX();

		// While held, a one-finger 30 px drag moves the image exactly 30 px; on release it returns
		// to its starting translation.
		touch(ground, MotionEvent.ACTION_DOWN, 100, 200);
		touch(ground, MotionEvent.ACTION_MOVE, 130, 200);
		assertEquals(left + 30, translateX(), 0.5f);
		touch(ground, MotionEvent.ACTION_UP, 130, 200);
		assertEquals(left, translateX(), 0.5f);

		touch(ground, MotionEvent.ACTION_DOWN, 110, 200);
		// The spread starts at 210 - 110 = 100 px and the move widens it to 220 - 100 = 120 px,
		// yet the scale must rise only 5%, not 20%.
		touch(ground, MotionEvent.ACTION_POINTER_DOWN, 110, 200, 210, 200);
		touch(ground, MotionEvent.ACTION_MOVE, 100, 200, 220, 200);
		assertEquals(fit * 1.05f, scale(), 0.01f);
		// Each move widens the spread by another 10%, ending near 60 * 1.1^39, about 2470 px per
		// side, far past any limit. The checks then require the image height to stay within
		// MAX_SCALE_LIMIT times the layout height, while the scale has still grown more than
		// threefold.
		for (int i = 1; i < 40; i++) {
			float half = (float) (60 * Math.pow(1.1, i));
			touch(ground, MotionEvent.ACTION_MOVE, 160 - half, 200, 160 + half, 200);
		}
		assertTrue(80 * scale() <= ScreenControl.mLayoutHeight * GroundImage.MAX_SCALE_LIMIT);
		assertTrue(scale() > fit * 3);
		// touch turns this two-pointer UP into a second-finger up followed by a first-finger up.
		// After the rebound the zoomed image must still cover the full layout width, from at or
		// left of 0 to at or past mLayoutWidth.
		touch(ground, MotionEvent.ACTION_UP, 20, 200, 300, 200);
		float[] corners = { 0, 0, 120, 80 };
		screen.getGroundImage().getImageMatrix().mapPoints(corners);
		assertTrue(corners[0] <= 0 && corners[2] >= ScreenControl.mLayoutWidth);
	}

	@Test
	public void aTwoFingerJumpPansOneStepAndANewPinchZoomsFromItsOwnSpread() {
		View ground = activity.findViewById(R.id.groundimageview);
		float left = translateX();
		// Both fingers jump 100 px right with their spread kept at 100 px, yet the image moves
		// only 10 px: one pan step.
		touch(ground, MotionEvent.ACTION_DOWN, 100, 200);
		touch(ground, MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 200);
		touch(ground, MotionEvent.ACTION_MOVE, 200, 200, 300, 200);
		assertEquals(left + 10, translateX(), 0.5f);
		touch(ground, MotionEvent.ACTION_UP, 200, 200, 300, 200);

		float fit = scale();
		// The new pinch starts at a 200 px spread and widens to 262 - 58 = 204 px, giving exactly
		// 1.02 times the scale, so nothing from the earlier gesture's spread is reused.
		touch(ground, MotionEvent.ACTION_DOWN, 60, 200);
		touch(ground, MotionEvent.ACTION_POINTER_DOWN, 60, 200, 260, 200);
		touch(ground, MotionEvent.ACTION_MOVE, 58, 200, 262, 200);
		assertEquals(fit * 1.02f, scale(), 0.005f);
	}

	@Test
	public void cropRatioSetsTheFrameAndLeavingCropCutsTheImage() {
		click(R.id.menu_crop);
		clickItem(1); // 1:1
		// Points 0 to 1 are measured as the frame width and 1 to 2 as its height; point 4 serves
		// as the centre in the pinch test.
		float width = MyPoint.distance(CropSymbolImage.mCropPoints[0], CropSymbolImage.mCropPoints[1]);
		float height = MyPoint.distance(CropSymbolImage.mCropPoints[1], CropSymbolImage.mCropPoints[2]);
		assertEquals(width, height, 1);
		clickItem(2); // 4:3
		width = MyPoint.distance(CropSymbolImage.mCropPoints[0], CropSymbolImage.mCropPoints[1]);
		height = MyPoint.distance(CropSymbolImage.mCropPoints[1], CropSymbolImage.mCropPoints[2]);
		assertEquals(4f / 3, width / height, 0.02f);
		clickItem(0); // the whole image
		width = MyPoint.distance(CropSymbolImage.mCropPoints[0], CropSymbolImage.mCropPoints[1]);
		// For the whole image the frame spans the shown width less 2 px, 120 * scale - 2, within 1
		// px.
		assertEquals(120 * scale() - 2, width, 1);
		clickItem(2); // 4:3 again turns to 3:4

		// Leaving the crop menu for rotate cuts the ground bitmap to the frame: the result must be
		// close to 3:4 and shorter than the original 80 px.
		click(R.id.menu_rotate);
		Bitmap cropped = screen.getGroundImageBitmap();
		assertEquals(3f / 4, cropped.getWidth() / (float) cropped.getHeight(), 0.05f);
		assertTrue(cropped.getHeight() < 80);
	}

	@Test
	public void twoFingersPinchTheCropBox() {
		click(R.id.menu_crop);
		clickItem(1); // 1:1
		float width = MyPoint.distance(CropSymbolImage.mCropPoints[0], CropSymbolImage.mCropPoints[1]);
		MyPoint centre = CropSymbolImage.mCropPoints[4];
		float x = centre.x, y = centre.y;
		View ground = activity.findViewById(R.id.groundimageview);
		// Two fingers 40 px apart around the crop centre close to 36 px, a 0.9 ratio, and the 1:1
		// frame side must shrink by the same 0.9.
		touch(ground, MotionEvent.ACTION_DOWN, x - 20, y);
		touch(ground, MotionEvent.ACTION_POINTER_DOWN, x - 20, y, x + 20, y);
		touch(ground, MotionEvent.ACTION_MOVE, x - 18, y, x + 18, y);
		touch(ground, MotionEvent.ACTION_UP, x - 18, y, x + 18, y);
		assertEquals(width * 0.9f, MyPoint.distance(CropSymbolImage.mCropPoints[0], CropSymbolImage.mCropPoints[1]), 1);
	}

	@Test
	public void rotateAndFlipChangeTheImage() {
		click(R.id.menu_rotate);
		clickItem(1); // clockwise
		Bitmap rotated = screen.getGroundImageBitmap();
		// Rotating the 120 x 80 image clockwise gives 80 x 120, and the old bottom-left pixel (0,
		// 79) becomes the new top-left.
		assertEquals(80, rotated.getWidth());
		assertEquals(120, rotated.getHeight());
		assertEquals(loaded.getPixel(0, 79), rotated.getPixel(0, 0));
		clickItem(0); // back anticlockwise
		clickItem(2); // left-right
		// After turning back, a left-right flip sends (0, 0) to (119, 0); the up-down flip then
		// adds to it, so (0, 0) ends at (119, 79).
		assertEquals(loaded.getPixel(0, 0), screen.getGroundImageBitmap().getPixel(119, 0));
		clickItem(3); // up-down
		assertEquals(loaded.getPixel(0, 0), screen.getGroundImageBitmap().getPixel(119, 79));
	}

	@Test
	public void oneKeyFilterAppliesAndOriginalUndoesIt() {
		click(R.id.menu_effect);
		clickItem(1); // holga
		assertNotEquals(loaded.getPixel(60, 40), screen.getGroundImageBitmap().getPixel(60, 40));
		clickItem(0); // original
		// sameAs requires an exact pixel match, so choosing original must return the loaded bitmap
		// unchanged, not a close approximation.
		assertTrue(loaded.sameAs(screen.getGroundImageBitmap()));
	}

	@Test
	public void mosaicPenPixelatesEraserRestoresAndOkMerges() {
		click(R.id.menu_beauty);
		// the first visit to the beauty menu shows the bust and auto beauty guide
		assertEquals(BoobsAndAutoBeautyGuideActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		clickItem(0); // mosaic
		View ground = activity.findViewById(R.id.groundimageview);
		((com.baidu.supercamera.expertedit.layout.MosaicBarLayout) LayoutController.getSingleton()
				.getMosaicBarLayout()).degreeBarLayout.getSeekBar().setProgress(9);
		// The degree bar was set to 9 just before. The first stroke paints mosaic along row 20,
		// the eraser stroke over the same row removes it, and the pen stroke along row 60 keeps it
		// until effect_ok merges it into the image.
		stroke(ground, 20);
		activity.findViewById(R.id.wonder_mosaic_layout_eraser).performClick();
		stroke(ground, 20);
		activity.findViewById(R.id.wonder_mosaic_layout_pen).performClick();
		stroke(ground, 60);
		click(R.id.effect_ok);

		Bitmap result = screen.getGroundImageBitmap();
		// Row 20 must equal the original after erasing, while row 60 must differ.
		assertEquals(loaded.getPixel(50, 20), result.getPixel(50, 20));
		assertNotEquals(loaded.getPixel(50, 60), result.getPixel(50, 60));
		// One 12 x 12 block (48..59 across, 60..71 down) holds one colour.
		assertEquals(result.getPixel(49, 61), result.getPixel(58, 70));
	}

	@Test
	public void undoAndRedoStepThroughTheAppliedEffects() {
		click(R.id.menu_rotate);
		clickItem(1);
		// Leaving the rotate menu and settling are needed before undo is enabled, as the next
		// check shows.
		click(R.id.menu_effect);
		settle();
		assertTrue(activity.findViewById(R.id.undo).isEnabled());

		click(R.id.undo);
		// Undo brings back the 120 px width and enables redo; redo restores the rotated width of
		// 80.
		assertEquals(120, screen.getGroundImageBitmap().getWidth());
		assertTrue(activity.findViewById(R.id.redo).isEnabled());
		click(R.id.redo);
		assertEquals(80, screen.getGroundImageBitmap().getWidth());
	}

	@Test
	public void saveWritesANewJpegKeepingTheExifAndReturnsItsUri() throws Exception {
		click(R.id.menu_rotate);
		clickItem(1);
		click(R.id.save);
		// Save finishes the activity, so wait for that before reading its result.
		waitFor(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Uri uri = shadowOf(activity).getResultIntent().getData();
		File saved = new File(uri.getPath());
		// The saved file must be a .jpg that keeps the make tag and has the rotated width of 80.
		assertTrue(saved.getName().endsWith(".jpg"));
		assertEquals("EditorTest", new ExifInterface(saved.getPath()).getAttribute(ExifInterface.TAG_MAKE));
		Bitmap decoded = android.graphics.BitmapFactory.decodeFile(saved.getPath());
		assertEquals(80, decoded.getWidth());
	}

	@Test
	@Config(instrumentedPackages = "com.baidu.supercamera.expertedit")
	public void savingOnAFullCardShowsTheSdcardFullDialogAndLeavesNoFile() throws Exception {
		// Instrumented, the editor names the file from Robolectric's clock, which moves only a few
		// milliseconds until the save is done: each name it can take is a link to a full device.
		File folder = new File(StoragePaths.getSaveDir());
		// The save folder may not exist yet; the links below need it.
		folder.mkdirs();
		long now = ShadowSystem.currentTimeMillis();
		// Links IMG_<ms>.jpg for each of the next 1000 ms on the shadow clock to /dev/full, where
		// every write fails for lack of space, so the save's write fails whichever of these names
		// it picks.
		for (long time = now; time < now + 1000; time++) {
			Files.createSymbolicLink(Paths.get(folder.getPath(), "IMG_" + time + ".jpg"), Paths.get("/dev/full"));
		}
		// StatFs for the folder reports 100 blocks with none free and none available.
		ShadowStatFs.registerStats(folder, 100, 0, 0);
		activity.findViewById(R.id.save).performClick();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The save runs on the AsyncTask pool; wait until the pool has no active or queued task,
		// then settle so the dialog gets shown.
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		settle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.sdcard_full), shadowOf(dialog).getMessage().toString());
		File[] left = folder.listFiles();
		// Of the 1000 links, 999 remain and all are still links: the one link the save used has
		// been removed and no regular file was added.
		assertEquals(999, left.length);
		for (File file : left) {
			assertTrue(Files.isSymbolicLink(file.toPath()));
		}
	}

	@Test
	public void aPhotoThatCannotBeReadClosesTheEditor() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoWonder.class);
		// The cache holds no missing.jpg, so loading fails and the editor must finish by itself.
		intent.setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg")));
		intent.putExtra("getBitmapFromApplication", true);
		PhotoWonder broken = Robolectric.buildActivity(PhotoWonder.class, intent).setup().get();
		waitFor(broken::isFinishing);
	}

	private float scale() {
		float[] values = new float[9];
		screen.getGroundImage().getImageMatrix().getValues(values);
		// MSCALE_X equals the zoom only while the matrix holds no rotation or skew, which is the
		// case for the fitted ground image.
		return values[Matrix.MSCALE_X];
	}

	private float translateX() {
		float[] values = new float[9];
		screen.getGroundImage().getImageMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	void click(int id) {
		// Advances Robolectric's clock by a second so the fast-tap guard accepts the tap, then
		// settles so its work is done before the next step.
		SystemClock.sleep(1000);
		activity.findViewById(id).performClick();
		settle();
	}

	void clickItem(int position) {
		SystemClock.sleep(1000);
		AdapterView<?> gallery = LayoutController.getSingleton().getBounceGallery();
		// getChildAt(position) assumes the gallery's first child is item 0; the item id passed is
		// the position as well.
		gallery.performItemClick(gallery.getChildAt(position), position, position);
		settle();
	}

	void stroke(View ground, int y) {
		// Maps image points (10, y) and (110, y) through the current image matrix into view
		// coordinates, so a stroke hits the same bitmap row at any zoom.
		MyPoint from = new MyPoint(10, y).givePointAfterTransform(screen.getGroundImage().getImageMatrix());
		MyPoint to = new MyPoint(110, y).givePointAfterTransform(screen.getGroundImage().getImageMatrix());
		touch(ground, MotionEvent.ACTION_DOWN, from.x, from.y);
		// Ten moves in 10% steps along x; y stays at the start's mapped y.
		for (int i = 1; i <= 10; i++) {
			touch(ground, MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 10, from.y);
		}
		touch(ground, MotionEvent.ACTION_UP, to.x, to.y);
	}

	/** Sends one event with one or two pointers (x, y pairs) to the view's touch handling. */
	static void touch(View view, int action, float... xy) {
		// Coordinates come in x, y pairs; a trailing odd value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// With two pointers, DOWN and UP become pointer actions for index 1: POINTER_DOWN ORed
		// with 1 << 8 gives 0x105, and UP turns into POINTER_UP, giving 0x106. MOVE stays plain
		// because it covers both pointers.
		if (count == 2 && action != MotionEvent.ACTION_MOVE) {
			action = (action == MotionEvent.ACTION_UP ? MotionEvent.ACTION_POINTER_UP : action)
					| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		}
		long now = SystemClock.uptimeMillis();
		// Precision is 1 on both axes and meta state, buttons, device, edge flags, source and
		// flags are all 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// Ending a two-finger gesture needs the first pointer's ACTION_UP too; the recursive
		// one-pointer call sends it and cannot recurse again.
		if (count == 2 && (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			touch(view, MotionEvent.ACTION_UP, xy[0], xy[1]);
		}
		event.recycle();
	}

	/** Runs the UI thread until the background tasks (checkpoints, effects, saves) are done. */
	static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		// Idles the main looper 20 ms at a time and counts rounds in a row with no active or
		// queued AsyncTask; five quiet rounds end the wait, which catches tasks started by
		// callbacks just run. At most 2000 rounds, about 40 s of looper time, are allowed.
		for (int i = 0; i < 2000 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			sleep(5);
		}
	}

	static void waitFor(BooleanSupplier done) {
		// Polls up to 1000 times with a 10 ms real sleep between idles, then asserts, so a
		// condition that never holds fails the test instead of hanging it.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrows an interrupt unchecked so the lambdas and helpers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
