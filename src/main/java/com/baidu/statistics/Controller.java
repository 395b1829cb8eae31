/*
 * Fetches statistics control settings from the server and then triggers the upload. fetchControl
 * sends a GET and expects a JSON envelope with err_code, err_msg and data. When err_code is "0",
 * it copies the s, d and uip fields from data into StatisticsPreference. Config later reads those
 * as the support flag, retention days and IP.
 */
package com.baidu.statistics;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Controller {

	private static Controller instance = null;
	/**
	 * Used by isCurrentDay; SimpleDateFormat keeps parsing state, so threads must not use this
	 * shared instance at the same time.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Lazily created singleton; synchronized so concurrent callers all get one instance.
	 */
	public static synchronized Controller getInstance() {
		if (instance == null)
			instance = new Controller();
		return instance;
	}

	/**
	 * A non-200 status or any exception leaves content empty, which leaves the stored settings
	 * unchanged. Each call builds its own client and shuts it down in finally.
	 */
	private void fetchControl(Context context) {
		String content = "";
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(Config.getStatisticsControlUrl());
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				content = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		if (!TextUtils.isEmpty(content)) {
			JSONObject object = null;
			try {
				object = new JSONObject(content);
				// getString throws JSONException for a missing key, so a reply lacking err_code,
				// err_msg or data is ignored as a whole.
				String err_code = object.getString("err_code");
				object.getString("err_msg");
				String data = object.getString("data");
				
				if (err_code.equals("0")) {
					// The data field is parsed as a second JSON object holding the settings.
					object = new JSONObject(data);
					if (object.has("s")) {
						String s = object.getString("s");
						// Empty values are skipped so a blank field keeps the previously stored
						// setting.
						if (!TextUtils.isEmpty(s))
							StatisticsPreference.getInstance(context)
									.setStatisticsSupport(s);
					}
					if (object.has("d")) {
						String d = object.getString("d");
						if (!TextUtils.isEmpty(d))
							StatisticsPreference.getInstance(context)
									.setStatisticsDay(d);
					}
					if (object.has("uip")) {
						String uip = object.getString("uip");
						if (!TextUtils.isEmpty(uip))
							StatisticsPreference.getInstance(context)
									.setUip(uip);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True when time, in "yyyy-MM-dd HH:mm", falls from today's 00:00:00 up to, but not including,
	 * 23:59:59; 23:59 today passes. Empty or unparseable text gives false.
	 */
	public boolean isCurrentDay(String time) {
		boolean result = false;
		try {
			if (!TextUtils.isEmpty(time)) {
				Date dateField1;
				dateField1 = sdf.parse(time);
				SimpleDateFormat sdfyMd = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdfyMdHms = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				if (dateField1.getTime() >= sdfyMdHms.parse(
						sdfyMd.format(new Date()) + " 00:00:00").getTime()
						&& dateField1.getTime() < sdfyMdHms.parse(
								sdfyMd.format(new Date()) + " 23:59:59")
								.getTime()) {
					result = true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void asyncAnalysisControl(final Context context) {
		// Runs before execute so the fetched settings are stored before the upload starts. This
		// method runs on the caller's thread.
		fetchControl(context);
		StatisticsManager.getInstance().execute();
		}
	

}
