/*
 * Callback that MosaicBarLayout calls with the draw type chosen by a pen or eraser click.
 */
package com.baidu.supercamera.expertedit.layout;

public interface MosaicBarLayout$OnMosaicTypeChangeListener {
	void changeType(MosaicBarLayout$DrawType type);
}
