/*
 * Picks mosaic drawing (Image) or erasing (Eraser) in the mosaic bar.
 */
package com.baidu.supercamera.expertedit.layout;

public enum MosaicBarLayout$DrawType {
	Image, Eraser
}
