/*
 * Observer on the log store: a forced change appends right away on the notifying thread, while an
 * unforced one starts a new appending thread only once more than 40 lines are cached.
 */
package cn.garrilix.lib.statistics;

import android.database.DataSetObserver;

final class LogDataObserver extends DataSetObserver {
	SyncStoreLog store = null;

	LogDataObserver(SyncStoreLog store) {
		this.store = store;
	}

	@Override
	public final void onChanged() {
		if (store.forceExecute) {
			store.forceExecute = false;
			store.appendLog();
		} else if (SyncStoreLog.vsCache.size() > 40) {
			new Thread(new LogAppendTask(this)).start();
		}
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
	}
}
