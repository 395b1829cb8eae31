/*
 * Render FPS listener that stores the latest reported rate; commitFps copies it into a snapshot
 * that getLastFps returns until the next commit or reset.
 */
package com.baidu.supercamera.module;

import cn.garrilix.lib.livefilter.AbsCameraRender;

final class FpsCounter implements AbsCameraRender.OnFpsListener {
    private int fps;

	private int lastFps;

	@Override
    public final void onFpsUpdate(int fps) {
        this.fps = fps;
    }

	protected final void reset() {
		this.fps = 0;
		this.lastFps = 0;
	}

	protected final void commitFps() {
		this.lastFps = this.fps;
	}

	protected final int getLastFps() {
		return lastFps;
	}

	FpsCounter(PhotoModule photoModule) {}
}
