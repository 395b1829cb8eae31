/*
 * Robolectric tests of the editor's beauty effects, run with native graphics so bitmaps hold real
 * pixels. The editor is opened and driven through a PhotoWonderTest instance, whose screen,
 * activity and loaded photo every check reads. A test picks an effect by menu position with
 * choose, acts in photo coordinates through tap, drag or slide, and compares the displayed ground
 * bitmap with the loaded photo. assertKeptOnOkRestoredOnCancel then confirms that OK keeps the
 * result and that a repeated, cancelled edit leaves it unchanged. OneFaceDetector supplies a face
 * where a test needs one, and guides are detected as started activities.
 */
package com.baidu.supercamera.expertedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.SeekBar;

import java.util.concurrent.ThreadPoolExecutor;

import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.expertedit.layout.SeekBarLayout;
import com.baidu.supercamera.utils.ManagedAsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.baidu.supercamera.R;

/**
 * Each beauty effect chosen from the beauty menu of the editor (opened as the filter screen opens
 * it) changes the image where the user acts; OK keeps the change, cancel restores the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyEffectsTest {
	/**
	 * One editor per test instance; open sets it up before each test and release frees it after.
	 */
	private final PhotoWonderTest editor = new PhotoWonderTest();

	@Before
	public void open() throws Exception {
		editor.openAsTheFilterScreenDoes();
		// the beauty menu's own first-visit guide is PhotoWonderTest's
		cn.garrilix.lib.SettingUtil.setAutoBoobsTipShowed(true);
	}

	@After
	public void release() {
		editor.release();
	}

	@Test
	public void skinSmoothBrushSmoothsWhereTapped() {
		// Positions as the tests use them: 1 auto beauty, 2 better skin, 3 smooth skin, 4 thin, 5
		// eye enlarge, 6 face shape, 7 lighten eye, 8 black eye, 9 bust enlarge.
		choose(3);
		tap(60, 40);
		assertChangedAt(60, 40);
		// The repeated act is the same tap, so cancel has a real change to undo.
		assertKeptOnOkRestoredOnCancel(3, () -> tap(60, 40));
	}

	@Test
	public void thinDragWarpsAlongTheDrag() {
		choose(4);
		drag(50, 40, 70, 40);
		// (55, 40) lies on the drag path from x 50 to 70, where the warp must show.
		assertChangedAt(55, 40);
		assertKeptOnOkRestoredOnCancel(4, () -> drag(50, 40, 70, 40));
	}

	@Test
	public void eyeEnlargeTapMagnifiesAroundTheTap() {
		choose(5);
		tap(60, 40);
		assertChangedAt(60, 40);
		assertKeptOnOkRestoredOnCancel(5, () -> tap(60, 40));
	}

	@Test
	public void anUndoneEyeEnlargementStaysUndoneAfterTheNextTap() {
		choose(5);
		tap(30, 40);
		// A copy is taken so later taps cannot change the snapshot.
		Bitmap first = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		tap(90, 40);
		// Undoing the second tap must give exactly the picture after the first tap.
		editor.click(R.id.wonder_mosaic_undo_redo_undo);
		assertTrue(first.sameAs(editor.screen.getGroundImageBitmap()));
		tap(30, 40);
		Bitmap shown = editor.screen.getGroundImageBitmap();
		// Pixels 80 to 99 on row 40 surround the undone tap at 90; after a new tap they must still
		// match the loaded photo, proving the undone enlargement did not return.
		for (int x = 80; x < 100; x++) {
			assertEquals(editor.loaded.getPixel(x, 40), shown.getPixel(x, 40));
		}
	}

	@Test
	public void aRedoWithNothingToRedoBringsNoUndoneEnlargementBack() {
		choose(5);
		tap(30, 40);
		tap(90, 40);
		editor.click(R.id.wonder_mosaic_undo_redo_undo);
		// Two undos remove both taps; the redo below then has nothing it should bring back.
		editor.click(R.id.wonder_mosaic_undo_redo_undo);
		tap(30, 40);
		editor.click(R.id.wonder_mosaic_undo_redo_redo);
		tap(30, 40);
		Bitmap shown = editor.screen.getGroundImageBitmap();
		for (int x = 80; x < 100; x++) {
			assertEquals(editor.loaded.getPixel(x, 40), shown.getPixel(x, 40));
		}
	}

	@Test
	public void autoBeautyChangesTheWholeImage() {
		choose(1);
		assertChangedAt(60, 40);
		assertKeptOnOkRestoredOnCancel(1, () -> { });
	}

	@Test
	public void eachAutoBeautyLevelGivesItsOwnResult() {
		choose(1);
		View levels = editor.activity.findViewById(R.id.auto_beauty_layout_linear);
		java.util.List<Bitmap> results = new java.util.ArrayList<>();
		// Level 2's result is taken as shown right after choosing, with no click. The other levels
		// are clicked through views whose ids are 0 to 4, and each result must differ from every
		// earlier one, giving five distinct bitmaps.
		for (int level : new int[] { 2, 0, 1, 3, 4 }) {
			if (level != 2) {
				SystemClock.sleep(1000);
				levels.findViewById(level).performClick();
				PhotoWonderTest.settle();
			}
			Bitmap shown = editor.screen.getGroundImageBitmap();
			for (Bitmap other : results) {
				assertFalse(other.sameAs(shown));
			}
			results.add(shown.copy(Bitmap.Config.ARGB_8888, false));
		}
		editor.click(R.id.effect_cancel);
	}

	@Test
	public void betterSkinShowsItsResultBeforeTheSliderMoves() {
		choose(2);
		assertChangedAt(60, 40);
		assertKeptOnOkRestoredOnCancel(2, () -> { });
	}

	/** After Better skin, holding where Smooth skin's compare button shows gives the photo from before Smooth skin. */
	@Test
	public void afterBetterSkinTheNextEffectsCompareShowsItsOwnBefore() {
		choose(2);
		// The snapshot taken after OK holds the photo with Better skin applied; the compare of
		// Smooth skin (position 3) must show this, not the loaded photo.
		editor.click(R.id.effect_ok);
		Bitmap before = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		editor.clickItem(3);
		tap(60, 40);
		ViewGroup seek = (ViewGroup) LayoutController.getSingleton().getBeautifySeekLayout();
		View compare = seek.findViewById(R.id.ori_btn);
		// Centre of the compare button in the seek layout's coordinates; the touch is sent to the
		// layout so the layout dispatches it to the button.
		float x = compare.getLeft() + compare.getWidth() / 2f, y = compare.getTop() + compare.getHeight() / 2f;
		PhotoWonderTest.touch(seek, MotionEvent.ACTION_DOWN, x, y);
		assertTrue(before.sameAs(editor.screen.getGroundImageBitmap()));
		PhotoWonderTest.touch(seek, MotionEvent.ACTION_UP, x, y);
		editor.click(R.id.effect_cancel);
	}

	@Test
	public void lightenEyeBarLightensTheImage() {
		choose(7);
		lighten();
		assertChangedAt(60, 40);
		assertKeptOnOkRestoredOnCancel(7, () -> lighten());
	}

	@Test
	public void theLightenEyeCompareButtonShowsTheOriginalWhileHeld() {
		choose(7);
		lighten();
		Bitmap edited = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		View compare = editor.activity.findViewById(R.id.expert_btn_original);
		// While held, the button shows the loaded photo; on release the edited result comes back.
		PhotoWonderTest.touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
		assertTrue(editor.loaded.sameAs(editor.screen.getGroundImageBitmap()));
		PhotoWonderTest.touch(compare, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(edited.sameAs(editor.screen.getGroundImageBitmap()));
		editor.click(R.id.effect_cancel);
	}

	/** The face found has its eyes at (45, 24) and (75, 24); their markers reach a quarter of the eye distance (7.5) around them. */
	@Test
	@Config(shadows = OneFaceDetector.class)
	public void blackEyeBarDarkensOnlyTheEyeAreas() {
		choose(8);
		blacken();
		assertChangedAt(45, 24);
		assertChangedAt(75, 24);
		Bitmap shown = editor.screen.getGroundImageBitmap();
		// Every changed pixel must lie within distance 9 of an eye centre, a little beyond the 7.5
		// marker reach. For example, (53, 24) is 8 from (45, 24) and may change, while (60, 24) is
		// 15 from both eyes and must not.
		for (int y = 0; y < shown.getHeight(); y++) {
			for (int x = 0; x < shown.getWidth(); x++) {
				if (editor.loaded.getPixel(x, y) != shown.getPixel(x, y)) {
					assertTrue(Math.min(Math.hypot(x - 45, y - 24), Math.hypot(x - 75, y - 24)) < 9);
				}
			}
		}
		assertKeptOnOkRestoredOnCancel(8, () -> blacken());
	}

	/** Lighten eye and bust enlarge: OK with nothing changed takes their markers off the photo and stops their idle watch. */
	@Test
	public void okWithoutAChangeEndsTheEffect() {
		// ThreadPoolExecutor exposes the active task count used below to confirm the idle watch
		// stopped.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ManagedAsyncTask.THREAD_POOL_EXECUTOR;
		// Each pair is a menu position and the marker count it places: lighten eye (7) places
		// none, bust enlarge (9) places two.
		int[][] positionsAndMarkers = { { 7, 0 }, { 9, 2 } };
		editor.click(R.id.menu_beauty);
		for (int[] effect : positionsAndMarkers) {
			editor.clickItem(effect[0]);
			PhotoWonderTest.waitFor(() -> editor.screen.mImageControlArrayList.size() == effect[1]);
			editor.click(R.id.effect_ok);
			// After OK, the screen's relative layout is back to one child, so no markers remain on
			// the photo.
			assertEquals(1, editor.screen.mRelativeLayout.getChildCount());
			PhotoWonderTest.waitFor(() -> pool.getActiveCount() == 0);
		}
	}

	@Test
	public void bustEnlargeSliderMagnifiesUnderTheCircles() {
		choose(9);
		// A slide to 90 must change at least one pixel; where the circles sit is not checked.
		slide(LayoutController.getSingleton().getBeautifySeekLayout(), 90);
		assertTrue(changedPixels() > 0);
		assertKeptOnOkRestoredOnCancel(9, () -> slide(LayoutController.getSingleton().getBeautifySeekLayout(), 90));
	}

	@Test
	public void bustEnlargeWithOneCircleDeletedFollowsTheSlider() {
		choose(9);
		View seek = LayoutController.getSingleton().getBeautifySeekLayout();
		slide(seek, 90);
		// As the delete handle of the second circle does; the slider goes back to 0.
		editor.screen.deleteAccessory(1);
		// With the second circle gone and the slider at 0, the image matches the loaded photo
		// again.
		assertEquals(0, changedPixels());
		slide(seek, 90);
		assertTrue(changedPixels() > 0);
		editor.click(R.id.effect_cancel);
	}

	@Test
	public void faceShapeWithoutAFaceShowsTheSorryToastOnceItsGuideWasSeen() {
		choose(6);
		// The guide starts on the first visit, so this waits until an activity has been started.
		PhotoWonderTest.waitFor(() -> Shadows.shadowOf(editor.activity).peekNextStartedActivity() != null);
		assertGuideShown(true);
		editor.click(R.id.effect_cancel);
		editor.clickItem(6);
		// Without OneFaceDetector no face is found, so the second visit ends in the
		// facedetection_sorry toast and shows no guide.
		PhotoWonderTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertGuideShown(false);
		assertEquals(editor.activity.getString(R.string.facedetection_sorry), ShadowToast.getTextOfLatestToast());
		editor.click(R.id.effect_cancel);
	}

	@Test
	@Config(shadows = OneFaceDetector.class)
	public void faceShapePlacesTheMarkersOnTheFoundFaceAndItsBarsReshapeIt() {
		// fit is the x scale before face shape, used to prove the photo zooms in.
		float fit = groundScale();
		choose(6);
		PhotoWonderTest.waitFor(() -> editor.screen.mImageControlArrayList.size() == 3);
		// The photo zooms in on the face, the middle of its eyes coming to the middle of the screen.
		assertTrue(groundScale() > fit);
		// OneFaceDetector puts the eyes' middle at (120 / 2, 80 x 0.3) = (60, 24) and their
		// distance at 120 / 4 = 30, so the eyes sit at 45 and 75; that middle must land within 1
		// px of the screen's horizontal centre.
		assertEquals(ScreenControl.mLayoutWidth / 2f,
				new MyPoint(60, 24).givePointAfterTransform(editor.screen.getGroundImage().getImageMatrix()).x, 1);
		// The face found in the 120 x 80 photo: eyes at (45, 24) and (75, 24), the mouth at (60, 54).
		assertMarkerAt(0, 75, 24);
		// Marker 0 is on the eye at x 75, marker 1 on the eye at 45, and marker 2 on the mouth.
		assertMarkerAt(1, 45, 24);
		assertMarkerAt(2, 60, 54);
		reshape();
		// Choosing again places the markers anew, so the repeated act waits for three of them
		// before reshaping.
		assertKeptOnOkRestoredOnCancel(6, () -> {
			PhotoWonderTest.waitFor(() -> editor.screen.mImageControlArrayList.size() == 3);
			reshape();
		});
	}

	@Test
	@Config(shadows = OneFaceDetector.class)
	public void faceShapeOkWithTheBarsUntouchedTakesTheMarkersAway() {
		choose(6);
		PhotoWonderTest.waitFor(() -> editor.screen.mImageControlArrayList.size() == 3);
		View marker = editor.screen.mImageControlArrayList.get(0).getImageView();
		editor.click(R.id.effect_ok);
		// After OK with no bar moved, the marker view is detached from the layout.
		assertNull(marker.getParent());
	}

	/** Android's face finder is native: this one finds one upright face, its eyes a quarter of the width apart. */
	@Implements(FaceDetector.class)
	public static class OneFaceDetector {
		/**
		 * Size of the last bitmap searched, kept for fft_get_face, which receives no bitmap.
		 */
		private int width;
		private int height;

		@Implementation
		protected int fft_detect(Bitmap bitmap) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			return 1;
		}

		@Implementation
		protected void fft_get_face(FaceDetector.Face face, int index) {
			// Face has no setters, so its fields are written by reflection; confidence 0.9 marks
			// the face as found.
			ReflectionHelpers.setField(face, "mConfidence", 0.9f);
			ReflectionHelpers.setField(face, "mMidPointX", width / 2f);
			ReflectionHelpers.setField(face, "mMidPointY", height * 0.3f);
			ReflectionHelpers.setField(face, "mEyesDist", width / 4f);
		}
	}

	/**
	 * Horizontal scale of the ground image's matrix; a larger value means the photo is zoomed in.
	 */
	private float groundScale() {
		float[] values = new float[9];
		editor.screen.getGroundImage().getImageMatrix().getValues(values);
		return values[android.graphics.Matrix.MSCALE_X];
	}

	/** The marker listed at index centres on the photo point (x, y). */
	private void assertMarkerAt(int index, int x, int y) {
		// The marker's screen centre is mapped back through the image matrix into photo
		// coordinates and compared within 2 px.
		MyPoint centre = editor.screen.mImageControlArrayList.get(index).getMidPoint()
				.givePointBeforeTransform(editor.screen.getGroundImage().getImageMatrix());
		assertEquals(x, centre.x, 2);
		assertEquals(y, centre.y, 2);
	}

	/** The eye bar enlarges the eyes; the thin bar then changes the face further. */
	private void reshape() {
		Bitmap before = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		// Each bar is waited on until the image changes, since the reshaping result is not ready
		// when slide returns.
		slide(editor.activity.findViewById(R.id.shape_eye_bar), 80);
		PhotoWonderTest.waitFor(() -> !before.sameAs(editor.screen.getGroundImageBitmap()));
		assertChangedAt(45, 24);
		assertChangedAt(75, 24);
		Bitmap eyes = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		slide(editor.activity.findViewById(R.id.shape_thin_bar), 80);
		PhotoWonderTest.waitFor(() -> !eyes.sameAs(editor.screen.getGroundImageBitmap()));
	}

	@Test
	public void theFirstUseOfAnEffectShowsItsGuideOnce() {
		choose(4);
		assertGuideShown(true);
		editor.click(R.id.effect_cancel);
		editor.clickItem(4);
		assertGuideShown(false);
		editor.click(R.id.effect_cancel);
		editor.clickItem(5);
		assertGuideShown(true);
	}

	/** Face shape and black eye each show their own guide once. */
	@Test
	public void blackEyeShowsItsOwnGuideAfterTheFaceShapeGuide() {
		choose(6);
		PhotoWonderTest.waitFor(() -> Shadows.shadowOf(editor.activity).peekNextStartedActivity() != null);
		assertGuideShown(true);
		editor.click(R.id.effect_cancel);
		editor.clickItem(8);
		PhotoWonderTest.waitFor(() -> Shadows.shadowOf(editor.activity).peekNextStartedActivity() != null);
		// The black-eye guide is chosen by the image_id extra of the guide intent.
		assertEquals(R.drawable.blackeye_guide, Shadows.shadowOf(editor.activity).peekNextStartedActivity().getIntExtra("image_id", 0));
		assertGuideShown(true);
		editor.click(R.id.effect_cancel);
		editor.clickItem(8);
		// By the third visit the guide is done, so detection goes on and places its two eye
		// markers.
		PhotoWonderTest.waitFor(() -> editor.screen.mImageControlArrayList.size() == 2);
		assertGuideShown(false);
		editor.click(R.id.effect_cancel);
	}

	private void assertGuideShown(boolean shown) {
		// getNextStartedActivity removes the intent, so each call only sees activities started
		// since the previous check.
		Intent next = Shadows.shadowOf(editor.activity).getNextStartedActivity();
		assertEquals(shown, next != null && BeautifyGuideActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	/** Moves a bar as the user's finger does: the new position, then the release. */
	private void slide(View barLayout, int progress) {
		SeekBar bar = ((SeekBarLayout) barLayout).getSeekBar();
		// setProgress notifies the listener of the change; onStopTrackingTouch is then called
		// directly, as a finger's release would call it.
		bar.setProgress(progress);
		Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		PhotoWonderTest.settle();
	}

	/** Moves the lighten-eye bar and waits for its filter, which runs in the background. */
	private void lighten() {
		Bitmap before = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		slide(editor.activity.findViewById(R.id.expert_seek_lighteneye), 80);
		PhotoWonderTest.waitFor(() -> !before.sameAs(editor.screen.getGroundImageBitmap()));
	}

	/** Waits for the black-eye detection to place its two eye markers, then moves its bar and waits for the result. */
	private void blacken() {
		// The bar only has an effect once both eye markers are placed, so the wait comes first.
		PhotoWonderTest.waitFor(() -> editor.screen.mImageControlArrayList.size() == 2);
		Bitmap before = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		slide(editor.activity.findViewById(R.id.blackeye_intensity_bar), 80);
		PhotoWonderTest.waitFor(() -> !before.sameAs(editor.screen.getGroundImageBitmap()));
	}

	/**
	 * Counts pixels that differ from the loaded photo; 0 means the shown image equals the photo.
	 */
	private int changedPixels() {
		Bitmap shown = editor.screen.getGroundImageBitmap();
		int changed = 0;
		for (int y = 0; y < shown.getHeight(); y++) {
			for (int x = 0; x < shown.getWidth(); x++) {
				changed += editor.loaded.getPixel(x, y) != shown.getPixel(x, y) ? 1 : 0;
			}
		}
		return changed;
	}

	/**
	 * Opens the beauty menu, then the item at the given position.
	 */
	private void choose(int position) {
		editor.click(R.id.menu_beauty);
		editor.clickItem(position);
	}

	/** Some pixel within 4 of (x, y) differs from the photo. */
	private void assertChangedAt(int x, int y) {
		Bitmap shown = editor.screen.getGroundImageBitmap();
		boolean changed = false;
		// Scans a 9 x 9 square around the point: for (60, 40) that is x 56 to 64 and y 36 to 44.
		// Points less than 4 from an edge would read outside the bitmap.
		for (int i = -4; i <= 4; i++) {
			for (int j = -4; j <= 4; j++) {
				changed |= editor.loaded.getPixel(x + i, y + j) != shown.getPixel(x + i, y + j);
			}
		}
		assertTrue(changed);
	}

	/** OK keeps the edit shown now; the same effect chosen again and cancelled leaves it as it was. */
	private void assertKeptOnOkRestoredOnCancel(int position, Runnable act) {
		// Copied before OK so the comparisons read a fixed snapshot of the edit.
		Bitmap edited = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		editor.click(R.id.effect_ok);
		assertTrue(edited.sameAs(editor.screen.getGroundImageBitmap()));
		// The effect is chosen again without reopening the menu; cancel must undo the act's change
		// and leave a bitmap that is not recycled.
		editor.clickItem(position);
		act.run();
		PhotoWonderTest.settle();
		editor.click(R.id.effect_cancel);
		assertFalse(editor.screen.getGroundImageBitmap().isRecycled());
		assertTrue(edited.sameAs(editor.screen.getGroundImageBitmap()));
	}

	private void tap(float x, float y) {
		// A tap is a drag whose start and end are the same point, so it sends down, move and up
		// all at one spot.
		drag(x, y, x, y);
	}

	/** One finger down at one image point, moved and lifted at another. */
	private void drag(float fromX, float fromY, float toX, float toY) {
		View ground = editor.activity.findViewById(R.id.groundimageview);
		// Photo points are mapped through the ground image's matrix into view coordinates; the
		// move goes to the midpoint, e.g. 60 for a drag from 50 to 70.
		MyPoint from = new MyPoint(fromX, fromY).givePointAfterTransform(editor.screen.getGroundImage().getImageMatrix());
		MyPoint to = new MyPoint(toX, toY).givePointAfterTransform(editor.screen.getGroundImage().getImageMatrix());
		PhotoWonderTest.touch(ground, MotionEvent.ACTION_DOWN, from.x, from.y);
		PhotoWonderTest.touch(ground, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2, (from.y + to.y) / 2);
		PhotoWonderTest.touch(ground, MotionEvent.ACTION_UP, to.x, to.y);
		PhotoWonderTest.settle();
	}
}
