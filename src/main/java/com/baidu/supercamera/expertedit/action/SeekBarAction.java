/*
 * Binds a seek bar ranging 0 to 100 to a progress delegate and shows its layout. Drags go to
 * update, while release and programmatic changes go to stopUpdate.
 */
package com.baidu.supercamera.expertedit.action;

import android.view.View;
import android.widget.SeekBar;

import com.baidu.supercamera.expertedit.layout.SeekBarLayout;

public class SeekBarAction extends Action implements SeekBar.OnSeekBarChangeListener {

	private OnProgressChangedListener mDelegate = null;

	public SeekBarAction(SeekBarLayout seekBarLayout, OnProgressChangedListener delegate, int progress) {
		mDelegate = delegate;
		SeekBar seekBar = seekBarLayout.getSeekBar();
		seekBar.setMax(100);
		// The listener is detached while the starting progress is set, so the initial value
		// reaches no delegate callback.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(this);
		seekBarLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			mDelegate.update(progress);
		} else {
			// Changes not made by the user report fromUser false; release reports true.
			mDelegate.stopUpdate(progress, false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mDelegate.stopUpdate(seekBar.getProgress(), true);
	}

	public interface OnProgressChangedListener {
		void update(int progress);

		void stopUpdate(int progress, boolean fromUser);
	}
}
