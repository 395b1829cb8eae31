/*
 * Checks the one-tap beautify editor end to end under Robolectric with native graphics. The first
 * test writes a small JPEG to the cache and sends it as an ACTION_EDIT intent, which must resolve
 * to IntellectBeautifyActivity. It then polls until the processed bitmap exists and compares it
 * with the source. Next it presses and releases on the image container to swap the shown bitmap,
 * and taps the confirm button to save and return a uri. The second test builds the guide screen on
 * its own and checks its tip flag and close button.
 */
package com.baidu.supercamera.expertedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntellectBeautifyActivityTest {

	@Test
	public void showsTheBeautifiedPhotoTheOriginalOnTouchAndSavesIt() throws Exception {
		// Clears ClickUtils' static last tap time, set by earlier tests in the same run, so the
		// save tap near the end is not swallowed by the fast-tap guard.
		PhotoWonderTest.forgetLastClick();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
		// A flat warm colour with one darker pixel at the centre; the colour check below reads (5,
		// 5), well away from that pixel.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 150, 120));
		bitmap.setPixel(30, 20, Color.rgb(120, 80, 60));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// Reports external storage as mounted before the activity starts, since the activity both
		// reads the photo and writes its result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// another app asks to edit the photo
		Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/jpeg");
		// Resolves the intent through the package manager as another app's chooser would, so the
		// check below fails if the manifest's image/jpeg edit filter points elsewhere.
		android.content.pm.ActivityInfo editor = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo;
		assertEquals(IntellectBeautifyActivity.class.getName(), editor.name);
		intent.setClassName(editor.packageName, editor.name);
		IntellectBeautifyActivity activity = Robolectric.buildActivity(IntellectBeautifyActivity.class, intent).setup().get();
		// mAfter may still be null when setup returns, so poll up to 200 times at 20 ms (about 4
		// s), idling the main looper each round so posted results are delivered.
		for (int i = 0; i < 200 && activity.mAfter == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle so any callback posted after mAfter was set, such as putting it into the
		// view, has run before the identity check.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity.mAfter, shown(activity));
		// At (5, 5) the beautified red must exceed the original red, which starts near 200 after
		// JPEG rounding.
		assertTrue(Color.red(activity.mAfter.getPixel(5, 5)) > Color.red(activity.mBefore.getPixel(5, 5)));

		android.view.View container = activity.findViewById(R.id.intell_beautify_container);
		long now = SystemClock.uptimeMillis();
		// Pressing shows mBefore and releasing brings back mAfter; both events reuse one
		// timestamp.
		container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertSame(activity.mBefore, shown(activity));
		container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertSame(activity.mAfter, shown(activity));

		activity.findViewById(R.id.right_image_btn).performClick();
		// The save finishes the activity, so wait up to about 4 s for isFinishing before reading
		// the result.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Uri saved = shadowOf(activity).getResultIntent().getData();
		assertNotNull(saved);
		// Either result form passes: a file uri to a non-empty file, or a content uri.
		assertTrue(new File(saved.getPath()).length() > 0 || saved.getScheme().equals("content"));
	}

	@Test
	public void guideButtonClosesTheGuideAndTheTipCountsAsShown() {
		// Building the guide activity alone must already mark the getAutoBoobsTipShowed flag,
		// before any click.
		BoobsAndAutoBeautyGuideActivity guide = Robolectric.buildActivity(BoobsAndAutoBeautyGuideActivity.class).setup().get();
		assertTrue(SettingUtil.getAutoBoobsTipShowed());
		guide.findViewById(R.id.boobs_guide_btn).performClick();
		assertTrue(guide.isFinishing());
	}

	/**
	 * Reads the bitmap now in mPhotoView; the drawable must be a BitmapDrawable or the cast
	 * throws, and callers compare by identity with assertSame.
	 */
	private static Bitmap shown(IntellectBeautifyActivity activity) {
		return ((BitmapDrawable) activity.mPhotoView.getDrawable()).getBitmap();
	}
}
