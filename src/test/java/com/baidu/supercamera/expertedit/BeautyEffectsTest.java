package com.baidu.supercamera.expertedit;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.baidu.supercamera.R;

/**
 * Each beauty effect chosen from the beauty menu of the editor (opened as the filter screen opens
 * it) changes the image where the user acts; OK keeps the change, cancel restores the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyEffectsTest {
	private final PhotoWonderTest editor = new PhotoWonderTest();

	@Before
	public void open() throws Exception {
		editor.openAsTheFilterScreenDoes();
	}

	@After
	public void release() {
		editor.release();
	}

	@Test
	public void skinSmoothBrushSmoothsWhereTapped() {
		choose(3);
		tap(60, 40);
		assertChangedAt(60, 40);
		assertKeptOnOkRestoredOnCancel(3, () -> tap(60, 40));
	}

	@Test
	public void thinDragWarpsAlongTheDrag() {
		choose(4);
		drag(50, 40, 70, 40);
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
	public void autoBeautyChangesTheWholeImage() {
		choose(1);
		assertChangedAt(60, 40);
		assertKeptOnOkRestoredOnCancel(1, () -> { });
	}

	@Test
	public void betterSkinShowsItsResultBeforeTheSliderMoves() {
		choose(2);
		assertChangedAt(60, 40);
		assertKeptOnOkRestoredOnCancel(2, () -> { });
	}

	private void choose(int position) {
		editor.click(R.id.menu_beauty);
		editor.clickItem(position);
	}

	/** Some pixel within 4 of (x, y) differs from the photo. */
	private void assertChangedAt(int x, int y) {
		Bitmap shown = editor.screen.getGroundImageBitmap();
		boolean changed = false;
		for (int i = -4; i <= 4; i++) {
			for (int j = -4; j <= 4; j++) {
				changed |= editor.loaded.getPixel(x + i, y + j) != shown.getPixel(x + i, y + j);
			}
		}
		assertTrue(changed);
	}

	/** OK keeps the edit shown now; the same effect chosen again and cancelled leaves it as it was. */
	private void assertKeptOnOkRestoredOnCancel(int position, Runnable act) {
		Bitmap edited = editor.screen.getGroundImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		editor.click(R.id.effect_ok);
		assertTrue(edited.sameAs(editor.screen.getGroundImageBitmap()));
		editor.clickItem(position);
		act.run();
		PhotoWonderTest.settle();
		editor.click(R.id.effect_cancel);
		assertTrue(edited.sameAs(editor.screen.getGroundImageBitmap()));
	}

	private void tap(float x, float y) {
		drag(x, y, x, y);
	}

	/** One finger down at one image point, moved and lifted at another. */
	private void drag(float fromX, float fromY, float toX, float toY) {
		View ground = editor.activity.findViewById(R.id.groundimageview);
		MyPoint from = new MyPoint(fromX, fromY).givePointAfterTransform(editor.screen.getGroundImage().getImageMatrix());
		MyPoint to = new MyPoint(toX, toY).givePointAfterTransform(editor.screen.getGroundImage().getImageMatrix());
		PhotoWonderTest.touch(ground, MotionEvent.ACTION_DOWN, from.x, from.y);
		PhotoWonderTest.touch(ground, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2, (from.y + to.y) / 2);
		PhotoWonderTest.touch(ground, MotionEvent.ACTION_UP, to.x, to.y);
		PhotoWonderTest.settle();
	}
}
