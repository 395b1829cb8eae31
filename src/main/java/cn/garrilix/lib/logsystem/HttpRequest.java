/*
 * Assembles one logging request and hands it to HttpLogClient. execute fills a name-value list
 * with the device fields from firstEditParams, then the event's page, label and count. It encodes
 * the list as a GET query or a POST form body against getUrl. It then sends the request
 * asynchronously with a SendResultCallBack that settles the stored count.
 */
package cn.garrilix.lib.logsystem;

import android.content.Context;
import android.os.Build;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.config.ServerConfig;
import com.baidu.supercamera.utils.ImageSaver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpRequest {
	public static final int REQUEST_TYPE_POST = 1;

	public static final int REQUEST_TYPE_GET = 2;

	private int mType;

	/**
	 * A placeholder; execute replaces it before any send.
	 */
	private HttpUriRequest mRequest = new HttpGet(UrlLocation.BASE_URL);

	/**
	 * Builds base?name=value&... with values URL-encoded as UTF-8 and names left raw. For example,
	 * the two pairs pid and SOURCE give ".../v.gif?pid=334&SOURCE=android". Any error is caught
	 * and null is returned.
	 */
	private HttpUriRequest fetchGet(List<NameValuePair> params) {
		HttpUriRequest request = null;
		try {
			StringBuilder sb = new StringBuilder(getUrl());
			sb.append("?");
			for (NameValuePair pair : params) {
				sb.append(pair.getName());
				sb.append("=");
				String res = URLEncoder.encode(pair.getValue(), "UTF-8");
				sb.append(res);
				sb.append("&");
			}
			// Drops the trailing '&'; with an empty list it would drop the '?' instead.
			sb.deleteCharAt(sb.length() - 1);
			// URLEncoder already turns spaces in values into '+', so this only strips spaces from
			// the base URL or from names.
			String url = sb.toString().replace(" ", "");
			LogUtils.e("XXXXXXXXXXXXXXXX", url);
			request = new HttpGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	private HttpUriRequest fetchPost(List<NameValuePair> params) throws UnsupportedEncodingException {
		HttpPost httpRequest = new HttpPost(getUrl());

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		httpRequest.setEntity(entity);
		return httpRequest;
	}

	private void firstEditParams(Context context, List<NameValuePair> params) {
		LogParams data = LogParams.getSingleton(context);
		params.add(new BasicNameValuePair("pid", UrlLocation.PID));
		params.add(new BasicNameValuePair("IMEI", PhoneBasicUtil.getImei(context)));
		params.add(new BasicNameValuePair("MAC", PhoneBasicUtil.getMACAddress(context)));
		// TIME is milliseconds since the epoch, taken when the list is built.
		params.add(new BasicNameValuePair("TIME", System.currentTimeMillis() + ""));
		params.add(new BasicNameValuePair("SOURCE", "android"));
		params.add(new BasicNameValuePair("CHANNEL", data.from));
		params.add(new BasicNameValuePair("VERSION", Build.VERSION.RELEASE+ ""));
		params.add(new BasicNameValuePair("APPVERSION", ImageSaver.getAppVersion(context)));
	}


	private String getUrl() {
		return ServerConfig.baseUrl + UrlLocation.BASE_URL;
	}

	private void logPostParams(String url, List<NameValuePair> params) {
		StringBuilder buffer = new StringBuilder();
		for (NameValuePair p : params) {
			buffer.append(p.getName() + ":" + p.getValue() + ", ");
		}
	}

	public void execute(Context context, LogSentParams param) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		firstEditParams(context, params);
		param.editParams(params);
		logPostParams(getUrl(), params);
		try {
			// mType stays at its default of 0 here, so the GET branch is taken; only
			// REQUEST_TYPE_POST gives a form body.
			if (mType == REQUEST_TYPE_POST) {
				mRequest = fetchPost(params);
			} else {
				mRequest = fetchGet(params);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		SendResultCallBack sendResultCallBack = new SendResultCallBack(this, param);
		LogUtils.e("**************  ", param.getPage() + "    " + param.getLabel() + "   " + param.mCount);
		HttpLogClient client = new HttpLogClient(mRequest);
		client.execute(sendResultCallBack);
	}
}
