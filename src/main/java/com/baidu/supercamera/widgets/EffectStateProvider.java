package com.baidu.supercamera.widgets;

import com.baidu.supercamera.EditMode;

/**
 * The effect bar's owner: which tab is shown and the chosen face preset (slot 0) and filter
 * (slot 1).
 */
public interface EffectStateProvider {
	EditMode getCurrentMode();

	int[] getFilterIndexes();
}
