/*
 * Runnable that writes the observer's store's cached log lines to its log file.
 */
package cn.garrilix.lib.statistics;

final class LogAppendTask implements Runnable {
	LogDataObserver observer = null;

	LogAppendTask(LogDataObserver observer) {
		this.observer = observer;
	}

	public final void run() {
		observer.store.appendLog();
	}
}
