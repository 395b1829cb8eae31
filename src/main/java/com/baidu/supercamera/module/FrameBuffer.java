/*
 * One pending preview frame, which SceneDetectThread processes and then clears.
 */
package com.baidu.supercamera.module;

final class FrameBuffer {
	byte[] data;
	boolean ready;
	int size;

	protected final boolean hasData() {
		return data != null;
	}

	protected final void clear() {
		data = null;
		ready = false;
		size = 0;
	}
}
