/*
 * Gathers device and app details once per process into a lazily created singleton, from carrier
 * and model to channel, network type, IP, a screen-and-version string and a persistent user id.
 * getSingleton keeps the application context and runs initAppParams, which fills the public string
 * fields in a fixed order. Most fields whose lookup fails keep their empty default. The user id is
 * stored in the "identity" preferences so it lasts across restarts.
 */
package cn.garrilix.lib.logsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.R;
import com.baidu.supercamera.utils.ImageSaver;

import java.util.Random;

public class LogParams {
	public String brand = "";

	public String carrier = "";

	public String wifiOr3G = "";

	public String model = "";

	public String systemVersion = "";

	public String language = "";

	public String from = "";

	public String ip = "";

	public String ua = ""; // 屏幕分辨率与版本号信息

	public String uid = "";

	private static LogParams mSingelton = null;
	
	// 用户标识
	private static final String PREFS_NAME = "identity";

	public Context mContext;

	private LogParams() {}

	/**
	 * Gives "BDS_" + device id + "|" + ten random digits; for example, id "50042853" and digits
	 * "4817302956" give "BDS_50042853|4817302956".
	 */
	private String generateUID(Context context) {
		String imei = getDeviceId(context);
		Random random = new Random();
		StringBuffer sb = new StringBuffer(10);
		for (int i = 0; i < 10; i++) {
			sb.append(random.nextInt(10));
		}
		return new StringBuffer().append("BDS_").append(imei).append("|")
				.append(sb.toString()).toString();
	}
	
	/**
	 * Returns the telephony device id reversed, e.g. "35824005" becomes "50042853", or 15 random
	 * digits when the id is empty or cannot be read.
	 */
	private String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService
					(Context.TELEPHONY_SERVICE);
			if (tm != null) deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(deviceId)) {		
			String s;
			Random random = new Random();
			StringBuffer sb = new StringBuffer(15);
			for (int i = 0; i < 15; i++) {
				sb.append(random.nextInt(10));
			}
			s = sb.toString();
			return s;
		}
		return new StringBuffer(deviceId).reverse().toString();
	}
	
	
	/**
	 * Only the first caller's context is kept; later calls get the cached instance whatever
	 * context they pass.
	 */
	public static LogParams getSingleton(Context context) {
		if (mSingelton == null) {
			mSingelton = new LogParams();
			mSingelton.mContext = context.getApplicationContext();
			mSingelton.initAppParams();
		}
		return mSingelton;
	}

	private String getUA(Context context) {
		int width = 0;
		int height = 0;
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}

		String versionName = "1.0.0.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("BDS_");
		sb.append(width).append("_");
		sb.append(height).append("_");
		sb.append("android").append("_");
		sb.append(versionName).append("_");
		sb.append(String.valueOf(versionCode));
		return sb.toString();
	}
	
	/**
	 * Generates and commits a uid only when none is stored under "uid", so later calls and later
	 * launches return the same value.
	 */
	private String getUID(Context context) {
		SharedPreferences identity = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uid = identity.getString("uid", "");
		if (TextUtils.isEmpty(uid)) {
			uid = generateUID(context);
			// 保存新的uid
			SharedPreferences.Editor editor = identity.edit();
			editor.putString("uid", uid);
			editor.commit();
		}
		return uid;
	}
	
	private void initAppParams() {
		// All steps share one try, so a step that throws without catching it itself, such as
		// setLanguage, skips every step after it; their fields stay "".
		try {
			setCarrier();
			setBrand();
			setModel();
			setSystemInfo();
			setLanguage();
			setChannel();
			set3GOrWifi();
			setIpInfo();
			setUa();
			setUid();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void set3GOrWifi() {
		try {
			// Maps -1 to "", 2 to "3G" and 1 to "Wifi"; any other value leaves the field
			// unchanged.
			int network = PhoneBasicUtil.getAccessableNetwork(mContext);
			if (network == -1) {
				wifiOr3G = "";
			} else if (network == 2) {
				wifiOr3G = "3G";
			} else if (network == 1) {
				wifiOr3G = "Wifi";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setChannel() {
		try {
			// A channel already saved through SettingUtil takes precedence. Otherwise the one from
			// ImageSaver is used and saved when non-empty, so the first value found sticks.
			if (!SettingUtil.getLogChannel().equals("")) {
				from = SettingUtil.getLogChannel();
			} else {
				from = ImageSaver.getChannel(mContext);
				if (from != null && !from.equals("")) {
					SettingUtil.setLogChannel(from);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setIpInfo() {
		try {
			ip = PhoneBasicUtil.GetHostIp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLanguage() {
		language = mContext.getResources().getString(R.string.current_language);
	}

	private void setSystemInfo() {
		systemVersion = "Android" + Build.VERSION.RELEASE;
	}

	private void setUa() {
		try {
			ua = getUA(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			ua = "android";
		}
	}
	
	private void setUid() {
		try {
			uid = getUID(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setBrand() {
		brand = Build.BRAND;
	}

	public void setCarrier() {
		try {
			TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			carrier = manager.getNetworkOperatorName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setModel() {
		model = Build.MODEL;
	}
}
