/*
 * Exercises FiltersActivity as the camera opens it after a capture. Setup writes a 64x48 gradient
 * JPEG into the temp directory and builds the intent with the camera's extras and a file URI for
 * that JPEG. It then waits until the default preset's effect has landed. The tests click through
 * tabs, the edit_button_bar items, the custom preset entry and the expert editor, then read the
 * activity's fields. waitFor and click advance the main looper so image work posted back to it
 * completes, and native graphics mode gives Bitmaps real pixels, so sameAs comparisons are
 * meaningful.
 */
package com.baidu.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garrilix.lib.filters.detection.FaceDetectionStatus;

import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.expertedit.PhotoWonder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The filters screen opened after a capture in the self mode, with the extras the camera's
 * OpenFiltersTask gives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersActivityTest {
	/**
	 * The JPEG passed as intent data; tests check whether saving, leaving or a failed save deletes
	 * it or keeps it.
	 */
	private File capture;
	private ActivityController<FiltersActivity> controller;
	private FiltersActivity activity;

	@Before
	public void openAfterCapture() throws Exception {
		// lastClickTime is a static field of ClickUtils, so its value outlives a test; it is set
		// back to 0 so each test, and the second openAfterCapture call in the save test, starts
		// from the same click state.
		java.lang.reflect.Field lastClick = com.baidu.supercamera.utils.ClickUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		// Storage is marked mounted before any storage path is asked for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		capture = new File(StoragePaths.getTempDir(), "capture.tmp");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				// Every pixel differs, so presets and filters have a non-flat image to change. For
				// example, at x=10, y=20 the colour is rgb(160, 120, 80 + 30/2 = 95).
				bitmap.setPixel(x, y, Color.rgb(150 + x, 100 + y, 80 + (x + y) / 2));
			}
		}
		try (FileOutputStream out = new FileOutputStream(capture)) {
			// The JPEG is written at quality 95, and try-with-resources closes the file before the
			// activity reads it.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// Null filter_label and material_info are still put, so those keys exist in the extras
		// with null values.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class);
		intent.putExtra("playAnimation", true);
		intent.putExtra("mode", 2);
		intent.putExtra("filter_label", (String) null);
		intent.putExtra("isFromThird", false);
		intent.setData(Uri.fromFile(capture));
		intent.putExtra("flip", false);
		intent.putExtra("screendirection", 0);
		intent.putExtra("material_info", (java.io.Serializable) null);
		intent.putExtra("save_original", false);
		// setup() takes the activity through create, start, resume and visible, so loading starts
		// here; the wait below is what lets it finish.
		controller = Robolectric.buildActivity(FiltersActivity.class, intent).setup();
		activity = controller.get();
		// The default preset (3) is applied once the photo has loaded.
		waitFor(() -> activity.mScrollView.getSelectedIndex() == 3 && effectDone());
	}

	private boolean effectDone() {
		// Applied means the loading view is not visible and mBitmap is a different object from
		// mOriginalBitmap. This is an identity check, not a pixel comparison.
		return activity.mLoadingView.getVisibility() != View.VISIBLE && activity.mBitmap != null
				&& activity.mBitmap != activity.mOriginalBitmap;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 30 seconds of wall time; each round moves the paused main looper's clock
		// 100 ms forward so delayed posts fire, then sleeps briefly so background threads
		// progress.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	private void click(View view) throws InterruptedException {
		// The looper clock moves 600 ms forward before each click, so queued and delayed work from
		// the previous step runs first and consecutive clicks never share the same looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view.performClick();
	}

	private static String dayLog() {
		// The path is the storage root plus LogStoreUtils.logpath plus the string from
		// StatisticsManager.getToday() plus ".log".
		File log = new File(Environment.getExternalStorageDirectory(), com.baidu.statistics.LogStoreUtils.logpath
				+ com.baidu.statistics.StatisticsManager.getToday() + ".log");
		try {
			return new String(java.nio.file.Files.readAllBytes(log.toPath()), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			// A missing or unreadable file reads as empty, so a waitFor on dayLog keeps polling
			// until the log exists.
			return "";
		}
	}

	private ViewGroup items() {
		return (ViewGroup) activity.findViewById(R.id.edit_button_bar);
	}

	@Test
	public void facePresetsApplyToThePreviewAndFindNoFace() throws Exception {
		// After setup the face tab is active and its bar holds seven presets; later tests open
		// index 6 as the custom one.
		assertEquals(EditMode.face, activity.mCurrentMode);
		assertTrue(activity.mTabFaceBtn.isSelected());
		assertEquals(7, items().getChildCount());
		// Preset 3 is applied already; each other preset changes the preview.
		for (int index : new int[]{0, 1, 2, 4, 5}) {
			// A copy is kept because mBitmap is replaced or redrawn by the preset; comparing
			// against the live field would compare it with itself.
			Bitmap before = activity.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
			click(items().getChildAt(index));
			waitFor(() -> activity.mScrollView.getSelectedIndex() == index
					&& activity.mLoadingView.getVisibility() != View.VISIBLE);
			// sameAs compares size, config and every pixel, so each preset must change at least
			// one pixel of the preview.
			assertFalse("preset " + index, before.sameAs(activity.mBitmap));
		}
		// The gradient has no face, so detection reports NO_FACE even though every face preset
		// ran.
		assertEquals(FaceDetectionStatus.NO_FACE, activity.mFaceDetectResultCode);
	}

	@Test
	public void filterTabAppliesAOneKeyFilter() throws Exception {
		// The statistics log file is kept across calls; each test has a fresh storage folder.
		java.lang.reflect.Field logfile = com.baidu.statistics.LogStoreUtils.class.getDeclaredField("logfile");
		logfile.setAccessible(true);
		logfile.set(null, null);
		click(activity.mTabFilterBtn);
		assertEquals(EditMode.filter, activity.mCurrentMode);
		// The tab click is recorded in the day's statistics log.
		String event = "\"sLabel\":\"" + com.baidu.supercamera.utils.EventIds.TAB_FILTER + "|"
				+ com.baidu.supercamera.utils.EventIds.TAB_CLICK + "\"";
		// The log write need not be done when the click returns; dayLog reads the file again on
		// each poll.
		waitFor(() -> dayLog().contains(event));
		waitFor(() -> items().getChildCount() > 1 && activity.mLoadingView.getVisibility() != View.VISIBLE);
		Bitmap before = activity.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		click(items().getChildAt(1));
		// Three things must all hold: filter 1 is recorded, loading is hidden, and the pixels
		// differ from the copy taken before the click.
		waitFor(() -> activity.mFilterIndexes[1] == 1 && activity.mLoadingView.getVisibility() != View.VISIBLE
				&& !before.sameAs(activity.mBitmap));
		assertEquals("holga", activity.getFilterItem(1).label);
	}

	@Test
	public void saveWritesThePhotoAndBackDiscardsTheCapture() throws Exception {
		click(activity.findViewById(R.id.edit_title_ok));
		// Saving ends by finishing the activity, which happens after the click returns, hence the
		// wait.
		waitFor(activity::isFinishing);
		// Exactly one file lands in the save directory, and the temporary capture is gone.
		File[] saved = new File(StoragePaths.getSaveDirectory(activity)).listFiles();
		assertEquals(1, saved.length);
		assertFalse(capture.exists());

		// Re-running setup writes a fresh capture and builds a new activity, so back is checked
		// apart from the save.
		openAfterCapture();
		assertTrue(capture.exists());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertFalse(capture.exists());
	}

	/** A mirrored original that cannot be written keeps the screen and the capture. */
	@Test
	public void failedFlipSaveKeepsTheScreenAndTheCapture() throws Exception {
		// Both flags are set directly on the activity, so leaving tries to write a mirrored
		// original.
		activity.mIsSaveOriginal = true;
		activity.mIsFlipEnable = true;
		// A directory is made at the original's path, the capture path with ".tmp" replaced by
		// FileSuffix.ORIGINAL, so writing a file there fails.
		new File(capture.getPath().replace(".tmp", com.baidu.supercamera.common.FileSuffix.ORIGINAL)).mkdirs();
		activity.onBackPressed();
		// mFlipSaving turns false once the save attempt ends, and only then are the screen and
		// capture checked.
		waitFor(() -> !activity.mFlipSaving);
		assertFalse(activity.isFinishing());
		assertTrue(capture.exists());
	}

	@Test
	public void customPresetOpensItsScreenAndItsValuesApply() throws Exception {
		// Item 6 is the custom preset; once it is selected and applied, its entry view is visible.
		click(items().getChildAt(6));
		waitFor(() -> activity.mScrollView.getSelectedIndex() == 6 && effectDone());
		View entry = activity.findViewById(R.id.selfdefine_layout);
		assertEquals(View.VISIBLE, entry.getVisibility());
		click(entry);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DefineFaceParamsActivity.class.getName(), started.getComponent().getClassName());

		// The queued intent is replayed into a real DefineFaceParamsActivity, so the result comes
		// from that screen's own OK handler.
		DefineFaceParamsActivity define = Robolectric.buildActivity(DefineFaceParamsActivity.class, started).setup().get();
		((android.widget.SeekBar) define.findViewById(R.id.define_face_whitening)).setProgress(100);
		define.findViewById(R.id.define_face_ok).performClick();
		assertTrue(define.isFinishing());
		Bitmap before = activity.mBitmap;
		// Delivering RESULT_OK reapplies the custom values, which gives mBitmap a new object, and
		// row 6, column 1 of BEAUTIFY_PRESETS now holds the slider's 100.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(before != activity.mBitmap);
		assertEquals(100, FiltersActivity.BEAUTIFY_PRESETS[6][1]);
	}

	@Test
	public void expertEditOpensTheEditorWithThePhoto() throws Exception {
		click(activity.findViewById(R.id.edit_expert_btn));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoWonder.class.getName(), started.getComponent().getClassName());
		// The editor gets the URI from getTempUri, and the file behind it must already hold data
		// when the intent is sent.
		assertEquals(FiltersActivity.getTempUri(activity), started.getData());
		assertTrue(new File(started.getData().getPath()).length() > 0);
		assertNotNull(started.getStringExtra("original_uri"));
	}

	/** A filter picked first stays on the custom preset's values (request 133). */
	@Test
	public void customPresetKeepsThePickedFilter() throws Exception {
		// Filter 1 is picked on the filter tab first; only then does the test return to the face
		// tab and open the custom preset.
		click(activity.mTabFilterBtn);
		waitFor(() -> items().getChildCount() > 1 && activity.mLoadingView.getVisibility() != View.VISIBLE);
		click(items().getChildAt(1));
		waitFor(() -> activity.mFilterIndexes[1] == 1 && activity.mLoadingView.getVisibility() != View.VISIBLE);
		click(activity.mTabFaceBtn);
		waitFor(() -> items().getChildCount() == 7 && activity.mLoadingView.getVisibility() != View.VISIBLE);
		click(items().getChildAt(6));
		waitFor(() -> activity.mScrollView.getSelectedIndex() == 6 && activity.mLoadingView.getVisibility() != View.VISIBLE);
		click(activity.findViewById(R.id.selfdefine_layout));
		Intent started = shadowOf(activity).getNextStartedActivity();
		DefineFaceParamsActivity define = Robolectric.buildActivity(DefineFaceParamsActivity.class, started).setup().get();
		((android.widget.SeekBar) define.findViewById(R.id.define_face_whitening)).setProgress(100);
		define.findViewById(R.id.define_face_ok).performClick();
		// The expected image is built by hand: the beautify processor's result copied as a mutable
		// bitmap, with filter 1 applied on top, so the shared result itself is untouched.
		Bitmap expected = com.baidu.supercamera.common.BeautifyProcessor.getInstance().getResultBitmap()
				.copy(Bitmap.Config.ARGB_8888, true);
		FiltersActivity.applyFilterEffect(activity, expected, 1);
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		// Only a pixel match with that image passes, so the custom preset's result must keep the
		// filter chosen before it.
		waitFor(() -> activity.mLoadingView.getVisibility() != View.VISIBLE && expected.sameAs(activity.mBitmap));
	}

	/** Back from the editor without a change, the screen stays with the shot and the chosen preset. */
	@Test
	public void editorLeftUnchangedKeepsTheShotAndTheShownEdit() throws Exception {
		// A copy of what is shown before leaving, compared after the editor returns.
		Bitmap shown = activity.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		click(activity.findViewById(R.id.edit_expert_btn));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(View.GONE, activity.mScrollView.getVisibility());
		PhotoWonder editor = Robolectric.buildActivity(PhotoWonder.class, started).setup().get();
		// The editor loads its image in the background; back is pressed only once ScreenControl
		// holds a ground image.
		waitFor(() -> com.baidu.supercamera.expertedit.ScreenControl.getSingleton().getGroundImage() != null);
		editor.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(editor.isFinishing());
		// The editor's own result code and intent are fed back, so FiltersActivity sees exactly
		// what an unchanged back returns.
		shadowOf(activity).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertFalse(activity.isFinishing());
		assertTrue(capture.exists());
		// On return the screen must show the same pixels as before, with preset 3 still selected
		// and all seven presets in the bar.
		waitFor(() -> effectDone() && shown.sameAs(activity.mBitmap));
		assertEquals(View.VISIBLE, activity.mScrollView.getVisibility());
		assertEquals(3, activity.mScrollView.getSelectedIndex());
		assertEquals(7, items().getChildCount());
	}

	/** The editor's save closes the screen without an error, and the saved photo has the capture's EXIF. */
	@Test
	public void editorSaveClosesTheScreenKeepingTheCapturesExif() throws Exception {
		// A Make tag is written into the capture so the saved file's EXIF can be traced back to
		// it.
		android.media.ExifInterface exif = new android.media.ExifInterface(capture.getPath());
		exif.setAttribute(android.media.ExifInterface.TAG_MAKE, "CaptureMake");
		exif.saveAttributes();
		click(activity.findViewById(R.id.edit_expert_btn));
		Intent started = shadowOf(activity).getNextStartedActivity();
		PhotoWonder editor = Robolectric.buildActivity(PhotoWonder.class, started).setup().get();
		waitFor(() -> com.baidu.supercamera.expertedit.ScreenControl.getSingleton().getGroundImage() != null);
		click(editor.findViewById(R.id.save));
		waitFor(editor::isFinishing);
		Intent result = shadowOf(editor).getResultIntent();
		shadowOf(activity).receiveResult(started, shadowOf(editor).getResultCode(), result);
		assertTrue(activity.isFinishing());
		// Two seconds of looper time let any delayed toast appear before checking that the
		// image-load error toast never showed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.THIRD_PARTY_ACTIVITY_ERROR_LOAD_IMAGE)));
		// The result intent's data is the saved file; its Make tag must match the one written into
		// the capture.
		assertEquals("CaptureMake", new android.media.ExifInterface(result.getData().getPath())
				.getAttribute(android.media.ExifInterface.TAG_MAKE));
	}
}
