/*
 * Holds one event's page, label and count, loading the stored count only for pages listed in
 * LogUpload.sSaveList, and appends page, label and count to the outgoing parameters.
 */
package cn.garrilix.lib.logsystem;

import android.text.TextUtils;

import cn.garrilix.lib.SettingUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogSentParams {
	private String mPage = "";
	private String mLabel = "";
	private boolean mIsSaveCount = false;

	// 用于统计一天统计的个数，每发送一次必须将这个值重新设置为0
	public int mCount = 0;

	public LogSentParams(String p, String l) {
		mPage = p;
		mLabel = l;
		
		String[] saveList = LogUpload.sSaveList;
		// 判断是否是对sSaveList中的类进行保存
		for (String cs : saveList) {
			// Page names are matched exactly and case-sensitively.
			if (cs.equals(p)) {
				mIsSaveCount = true;
				break;
			}
		}

		if (mIsSaveCount) {
			mCount = SettingUtil.getLabelCount(this);
		}
	}

	public void editParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("page", getPage()));
		if (!TextUtils.isEmpty(getLabel())) {
			params.add(new BasicNameValuePair("label", getLabel()));
		}

		// count is never sent below 1: a count of 0 or 1 sends "1", while 5 sends "5".
		if (mCount > 1) {
			params.add(new BasicNameValuePair("count", String.valueOf(mCount)));
		} else {
			params.add(new BasicNameValuePair("count", String.valueOf(1)));
		}
	}

	public boolean getIsSaveCount() {
		return mIsSaveCount;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getPage() {
		return mPage;
	}
}
