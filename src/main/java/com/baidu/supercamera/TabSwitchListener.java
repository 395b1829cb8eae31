package com.baidu.supercamera;

import com.baidu.supercamera.widgets.SlideCheckLayout;

/**
 * Sliding the tab switch (0 face, 1 filter) switches the tab.
 */
final class TabSwitchListener implements SlideCheckLayout.OnStateChangedListener {
	private final FiltersActivity activity;

	TabSwitchListener(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(int state) {
		activity.switchTab(state == 0 ? R.id.tab_face_btn : R.id.tab_filter_btn);
	}
}
