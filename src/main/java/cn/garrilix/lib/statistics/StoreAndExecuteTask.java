/*
 * Runnable that stores the given data and then runs the statistics manager's execute step; if
 * storing throws, execute is skipped and the exception printed.
 */
package cn.garrilix.lib.statistics;

final class StoreAndExecuteTask implements Runnable {
	private final String data;

	StoreAndExecuteTask(String data) {
		this.data = data;
	}

	public final void run() {
		try {
			LogStoreUtils.storeData(data);
			StatisticsManager.getInstance().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
