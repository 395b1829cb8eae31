package com.baidu.supercamera.expertedit.effect;

/**
 * The zoomable image of the black-eye mode: mFlagDownByPress is set while its face detection holds
 * the screen.
 */
class InterActiveZoomView {
	static boolean mFlagDownByPress;
}
