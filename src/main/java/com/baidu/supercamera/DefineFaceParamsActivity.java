/*
 * Shows BeautifyProcessor's current result with four seek bars set to its current values. When a
 * drag ends, all four values are applied again and the preview is updated. OK applies the values,
 * stores them as a string list, and returns RESULT_OK.
 */
package com.baidu.supercamera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baidu.supercamera.common.BeautifyProcessor;
import com.baidu.supercamera.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the four values of the custom face preset on the photo BeautifyProcessor holds, and keeps
 * them as "self_define_values".
 */
public class DefineFaceParamsActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {

	/**
	 * The order of these ids fixes the value indices 0 to 3 used by getValues and by
	 * BeautifyProcessor.getValues.
	 */
	private static final int[] SEEK_BAR_IDS = {R.id.define_face_smoothing, R.id.define_face_whitening,
			R.id.define_face_skin_only, R.id.define_face_rosiness};

	private final SeekBar[] mSeekBars = new SeekBar[4];
	private ImageView mPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.define_face_params);
		mPreview = (ImageView) findViewById(R.id.define_face_preview);
		mPreview.setImageBitmap(BeautifyProcessor.getInstance().getResultBitmap());
		// BeautifyProcessor must return at least four values, or indexing them fails.
		int[] values = BeautifyProcessor.getInstance().getValues();
		for (int i = 0; i < 4; i++) {
			mSeekBars[i] = (SeekBar) findViewById(SEEK_BAR_IDS[i]);
			// The progress is set before the listener is attached, so setup fires no callbacks.
			mSeekBars[i].setProgress(values[i]);
			mSeekBars[i].setOnSeekBarChangeListener(this);
		}
		findViewById(R.id.define_face_ok).setOnClickListener(this);
	}

	private int[] getValues() {
		int[] values = new int[4];
		for (int i = 0; i < 4; i++) {
			values[i] = mSeekBars[i].getProgress();
		}
		return values;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The values are applied once per finished drag, not on every progress change, and the
		// work runs on the main thread.
		mPreview.setImageBitmap(BeautifyProcessor.getInstance().apply(this, getValues()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/** OK: the photo is beautified with the values set, which are kept. */
	@Override
	public void onClick(View view) {
		int[] values = getValues();
		BeautifyProcessor.getInstance().apply(this, values);
		List<String> list = new ArrayList<String>();
		for (int value : values) {
			// Values are stored as strings in index order; for example, [30, 50, 0, 20] becomes
			// "30", "50", "0", "20".
			list.add(String.valueOf(value));
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the values are stored before finish.
		Utility.putStringList(preferences.edit(), "self_define_values", list).commit();
		setResult(RESULT_OK);
		finish();
	}
}
