/*
 * Runnable that builds one JSON-style record for a label from Config's device and app fields and
 * hands it to LogStoreUtils for storage, printing and swallowing any exception.
 */
package cn.garrilix.lib.statistics;

final class LogEntryTask implements Runnable {
	private final String label;
	LogEntryTask(String label){
		this.label = label;
	}
	public final void run() {
		try {
			StringBuilder builder = new StringBuilder();
			// Each record ends with CRLF so records are stored one per line, and the channel field
			// is fixed text.
			builder.append("{\"").append("scT\":\"")
					.append(LogStoreUtils.getCTime()).append("\",\"")
					.append("sAId\":").append(1536255).append(",\"")
					.append("sLabel\":\"").append(label).append("\",\"")
					.append("sMac\":\"").append(Config.getMacAddress())
					.append("\",\"").append("sVName\":\"")
					.append(Config.getVersionName()).append("\",\"")
					.append("sOsVer\":\"").append(Config.getOsVersion())
					.append("\",\"").append("sChId\":\"")
					.append("guanwang_sdk\",").append("\"sImei").append("\":\"")
					.append(Config.getIMEI()).append("\",\"")
					.append("sIp\":\"").append(Config.getIpAddress())
					.append("\"}\r\n");

			LogStoreUtils.storeLog(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
