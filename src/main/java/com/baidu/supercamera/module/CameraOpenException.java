/*
 * Checked exception wrapping the RuntimeException or IOException from opening a camera.
 */
package com.baidu.supercamera.module;

public final class CameraOpenException extends Exception{
	public CameraOpenException(Throwable throwable) {
		super(throwable);
	}
}
