/*
 * One queued photo save: MediaSaver.saveImage fills these fields, and its thread reads them back
 * before building the saved-media info.
 */
package com.baidu.supercamera.module;

import com.baidu.supercamera.common.FilterParams;
import com.baidu.supercamera.water.model.WatermarkParams;

final class SaveRequest {
	byte[] bytes;
	String title;
	int mode;
	boolean mirrored;
	boolean hdr;
	boolean frontFacing;
	String filterName;
	FilterParams metadata;
	WatermarkParams watermark;
	boolean hasWatermark;
	int rotation;
	int orientation;
	boolean flashUsed;
}
