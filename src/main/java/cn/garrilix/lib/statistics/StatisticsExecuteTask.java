package cn.garrilix.lib.statistics;

/**
 * Runnable that runs the statistics manager's execute step, printing and swallowing any exception.
 */
final class StatisticsExecuteTask implements Runnable {

	public final void run() {
		try {
			StatisticsManager.getInstance().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
