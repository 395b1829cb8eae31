/*
 * Settles an event's stored count once its send finishes. Any success marks that something was
 * sent today. For saved-count pages, success clears the count and failure saves it.
 * Basic/Installed is the exception: its success only sets the log-saved flag, and its failure
 * changes nothing.
 */
package cn.garrilix.lib.logsystem;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.utils.LogUtils;

final class SendResultCallBack implements HttpLogClient.HttpCallBack {
	
	private LogSentParams params;
	
	SendResultCallBack(HttpRequest request, LogSentParams params) {
		this.params = params;
	}
	
	@Override
	public final void call(int state) {
		LogUtils.e("**************  ", "CallBack-->" + (state == 0));
		if (state == HttpLogClient.SEND_SUCCESS) {
			SettingUtil.setBeenSentToday();
		}
		// 判断是否是进行保存统计到一定的个数值再传送的
		if (params.getIsSaveCount()) {
			if (state == HttpLogClient.SEND_SUCCESS) {
				if (params.getPage().equals(LogUpload.BASIC)
						&& params.getLabel().equals("Installed")) {
					SettingUtil.setLogSaved(true);
				} else {
					SettingUtil.clearLabelCount(params);
				}
			} else if (state == HttpLogClient.SEND_FAIL) {
				if (!params.getPage().equals(LogUpload.BASIC) || !params.getLabel().equals("Installed")) {
					SettingUtil.saveLabelCount(params);
				}
			}
		}
	}

}
