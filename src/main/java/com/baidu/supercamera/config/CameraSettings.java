package com.baidu.supercamera.config;

/**
 * Camera and editor picture settings.
 */
public class CameraSettings {
	/**
	 * Longest side, in pixels, of a picture opened in the editor.
	 */
	private static final int EDIT_PICTURE_SIZE = 1280;

	public static int getEditPictureSize() {
		return EDIT_PICTURE_SIZE;
	}
}
