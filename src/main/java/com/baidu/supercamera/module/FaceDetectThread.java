/*
 * Feeds face-presence results to the owner's main handler on a low-priority thread. Callers push
 * booleans through enqueue, and run takes them in order under owner.stateLock, which also guards
 * the queue. For each result, run may cancel a pending focus reset and post portraitTask. pause,
 * resume and quit change flags and wake the waiting thread, and pause also drops queued results.
 */
package com.baidu.supercamera.module;

import com.baidu.supercamera.module.base.NamedThread;

import java.util.LinkedList;
import java.util.List;

final class FaceDetectThread extends NamedThread {
	private IntelligentModeController owner;
	private volatile boolean quit;
	private volatile boolean paused;
	/**
	 * Holds at most three results, dropping the oldest first.
	 */
	private List pendingStates = new LinkedList();

	protected FaceDetectThread(IntelligentModeController owner) {
		super("FaceDetector_Thread");
		this.owner = owner;
		setPriority(4);
	}

	protected final void quit() {
		quit = true;
		// interrupt breaks run out of its wait so it can see quit and return.
		interrupt();
	}

	protected final void enqueue(boolean faceExists) {
		synchronized (owner.stateLock) {
			if (!paused && !quit) {
				// Example: with [a, b, c] queued, enqueue(d) leaves [b, c, d].
				if (pendingStates.size() >= 3)
					pendingStates.remove(0);
				pendingStates.add(Boolean.valueOf(faceExists));
				owner.stateLock.notifyAll();
			}
		}
	}

	protected final void pause() {
		paused = true;
		synchronized (owner.stateLock) {
			pendingStates.clear();
		}
	}

	protected final void resume() {
		paused = false;
		synchronized (owner.stateLock) {
			owner.stateLock.notifyAll();
		}
	}

	@Override
	public final void run() {
		while (!quit) {
			synchronized (owner.stateLock) {
				if (paused
						|| pendingStates.size() == 0
						|| owner.resetTask.isRunning()) {
					owner.stateLock.notifyAll();
					try {
						owner.stateLock.wait();
					} catch (InterruptedException ignored) {
					}
					if (quit) {
						owner.handler.removeCallbacks(owner.portraitTask);
						return;
					}
				}
				// A wake-up can leave the queue empty or the reset still running, so check again.
				if (paused
						|| pendingStates.size() == 0
						|| owner.resetTask.isRunning())
					continue;
				boolean faceExists = ((Boolean) pendingStates.remove(0))
						.booleanValue();
				// A face cancels a scheduled reset that has not started yet, unlocking focus
				// first.
				if ((faceExists) && (owner.resetTask.isPending())
						&& (!owner.resetTask.isRunning())) {
					owner.setFocusLocked(false);
					owner.handler.removeCallbacks(owner.resetTask);
				}
				// Posts only when no portrait task is queued or running, so at most one is
				// outstanding, and it carries the state taken on this pass.
				if ((!owner.portraitTask.isPending()) && (!owner.portraitTask.isRunning())) {
					owner.portraitTask.setPortraitFlag(faceExists);
					owner.portraitTask.markPending();
					owner.handler.post(owner.portraitTask);
				}
			}
			if (quit) {
				owner.handler.removeCallbacks(owner.portraitTask);
				return;
			}
		}
		owner.handler.removeCallbacks(owner.portraitTask);
	}
}
