/*
 * Wraps the private SharedPreferences file "META" in a process-wide singleton. The getters return
 * stored values, with a default when a key is absent. The day count, support flag and other values
 * are stored as strings; only the first-run flag is a boolean. Each setter writes through
 * edit().commit(), which writes synchronously on the calling thread and returns a success flag
 * that is ignored here. The instance keeps the Context passed on first creation and reads all keys
 * from that one preferences file.
 */
package com.baidu.statistics;

import android.content.Context;
import android.content.SharedPreferences;

public class StatisticsPreference {

	public final static String META = "META";

	private static StatisticsPreference instance = null;
	public Context context;
	public SharedPreferences metaPref;

	private StatisticsPreference(Context context) {
		this.context = context;
		metaPref = context.getSharedPreferences(META, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null until it is called once with a non-null context; after that, the context passed
	 * on later calls is ignored.
	 */
	public static StatisticsPreference getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new StatisticsPreference(context);
		}
		return instance;
	}

	/**
	 * os version
	 */
	public String getOsVersion() {
		return metaPref.getString("osver", "");
	}

	public boolean getStatisticsControlFirst() {
		// Reads true until setStatisticsControlFirst(false) has been stored.
		return metaPref.getBoolean("isFirst", true);
	}

	/**
	 * 时间间隔上一次检测控制的时间
	 */
	public String getStatisticsControlTime() {
		return metaPref.getString("ControlTime", "");
	}

	/**
	 * 获取统计所记录的天数
	 */
	public String getStatisticsDay() {
		// Stored as text, so callers must parse it; an absent key yields "0".
		return metaPref.getString("statisticsDay", "0");
	}

	/**
	 * 获取GUID
	 */
	public String getStatisticsGUID() {
		return metaPref.getString("GUID", "");
	}

	/**
	 * 获取统计数据同步是否允许
	 */
	public String getStatisticsSupport() {
		// Also text with default "0"; nothing here checks that it is a valid number.
		return metaPref.getString("statisticsSupport", "0");
	}

	/**
	 * ip
	 */
	public String getUip() {
		return metaPref.getString("uip", "");
	}

	/**
	 * 设置osver
	 */
	public void setOsVersion(String ver) {
		metaPref.edit().putString("osver", ver).commit();
	}

	/**
	 * 设置是否为首次执行统计控制流程
	 */
	public void setStatisticsControlFirst(boolean isFirst) {
		metaPref.edit().putBoolean("isFirst", isFirst).commit();
	}

	/**
	 * 设置检测控制时间
	 */
	public void setStatisticsControlTime(String time) {
		metaPref.edit().putString("ControlTime", time).commit();
	}

	/**
	 * 设置统计所记录的天数
	 */
	public void setStatisticsDay(String day) {
		metaPref.edit().putString("statisticsDay", day).commit();
	}

	/**
	 * 设置GUID
	 */
	public void setStatisticsGUID(String GUID) {
		metaPref.edit().putString("GUID", GUID).commit();
	}

	/**
	 * 设置是否允许统计
	 */
	public void setStatisticsSupport(String support) {
		metaPref.edit().putString("statisticsSupport", support).commit();
	}

	/**
	 * 设置ip
	 */
	public void setUip(String ip) {
		metaPref.edit().putString("uip", ip).commit();
	}
}
