/*
 * Entry points for logging events. onEvent sends every event of a saved page and about one in ten
 * of the others, while sendAll flushes the counts stored for "Basic" labels.
 */
package cn.garrilix.lib.logsystem;

import android.content.Context;

import cn.garrilix.lib.SettingUtil;

import java.util.Set;

public class LogUpload {

	// 进行保存一段时间发送的类列表
	public static String[] sSaveList = new String[] {"Basic"};

	// 基本类型
	public static String BASIC = "Basic";

	// 产生一个RANDOM范围的随机数
	public static int RANDOM = 10;
	// 产生一个RANDOM范围的随机数是几，则发送
	public static int RANDOM_NUMBER = 3;

	public static void onEvent(Context context, String p, String l) {
		LogSentParams param = null;
		try {
			param = new LogSentParams(p, l);
			if (param.getIsSaveCount()
					|| (int) (Math.random() * RANDOM) == RANDOM_NUMBER) {
				param.mCount++;
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// The stored count is cleared before sending and passed to saveLabelCount, this event
		// included, only if building the request throws. Network failures are settled in
		// SendResultCallBack.
		SettingUtil.clearLabelCount(param);

		try {
			HttpRequest request = new HttpRequest();
			request.execute(context, param);
		} catch (Exception e) {
			e.printStackTrace();
			SettingUtil.saveLabelCount(param);
		}
	}

	/**
	 * Sends every stored "Basic-" label whose count is above 0; only sSaveList pages store counts.
	 */
	public static void sendAll(Context context) {
		Set<String> set = SettingUtil.getAllLabel().keySet();
		LogSentParams params;
		for (String str : set) {
			if (str.startsWith(BASIC + "-")) {
				params = null;
				// Splits at the first '-', so "Basic-Installed" gives page "Basic" and label
				// "Installed".
				int index = str.indexOf("-");
				try {
					params = new LogSentParams(str
							.substring(0, index), str
							.substring(index + 1));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				if (params.mCount > 0) {
					SettingUtil.clearLabelCount(params);
					try {
						HttpRequest request = new HttpRequest();
						request.execute(context, params);
					} catch (Exception e) {
						e.printStackTrace();
						SettingUtil.saveLabelCount(params);
					}
				}
			}
		}
	}
}
