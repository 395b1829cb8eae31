/*
 * Classifies preview frames into scene scores on a low-priority thread. It waits on
 * owner.frameLock until a frame is pending and detection is not paused, then shrinks the frame to
 * 56 by 56 RGB and runs the owner's classifier. It passes the scores and start time to the owner,
 * then clears the frame for the next one.
 */
package com.baidu.supercamera.module;

import cn.garrilix.lib.filters.CMTProcessor;

import com.baidu.supercamera.module.base.NamedThread;

final class SceneDetectThread extends NamedThread {
	private IntelligentModeController owner;
	private volatile boolean quit;
	private volatile boolean paused;

	protected SceneDetectThread(IntelligentModeController owner) {
		super("SceneModeDetector_Thread");
		this.owner = owner;
		setPriority(4);
	}

	protected final void quit() {
		quit = true;
		interrupt();
	}

	protected final void pause() {
		paused = true;
	}

	protected final void resume() {
		paused = false;
		synchronized (owner.frameLock) {
			owner.frameLock.notifyAll();
		}
	}

	@Override
	public final void run() {
		while (!quit) {
			synchronized (owner.frameLock) {
				if ((paused) || (!owner.pendingFrame.hasData())) {
					owner.frameLock.notifyAll();
					try {
						owner.frameLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (quit)
						return;
					continue;
				}
				try {
					int width = owner.previewSize.width;
					int height = owner.previewSize.height;

					long beginTime = System.currentTimeMillis();

					// Three bytes per pixel: 56 × 56 × 3 = 9408 bytes.
					byte[] resizedPreviewData = new byte[56 * 56 * 3];
					CMTProcessor.yuv2rgbResize(owner.pendingFrame.data, width,
							height, resizedPreviewData, 56, 56,
							owner.adjustOrientation(owner.pendingFrame.ready,
									owner.pendingFrame.size));
					float sceneType[] = owner.sceneClassifier.classify(resizedPreviewData);
					owner.setSceneScores(sceneType);

					owner.checkSceneStable(beginTime);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cleared even after an exception, so a bad frame is not retried.
				owner.pendingFrame.clear();
			}
			// Each processed frame pushes clearFlagTask 300 ms later unless paused, so it runs
			// only after 300 ms with no frame processed.
			HandlerHolder.getHandler().removeCallbacks(owner.clearFlagTask);
			if (quit)
				break;
			if (!paused)
				HandlerHolder.getHandler().postDelayed(owner.clearFlagTask, 300L);
		}
	}
}
