/*
 * Runnable that passes its stored Android context to the singleton controller's asynchronous
 * analysis step each time it runs.
 */
package cn.garrilix.lib.statistics;

import android.content.Context;

final class AsyncAnalysisTask implements Runnable {
	final private Context context;

	AsyncAnalysisTask(Context context) {
		this.context = context;
	}

	public final void run() {
		Controller.getInstance().asyncAnalysisControl(context);
	}
}
