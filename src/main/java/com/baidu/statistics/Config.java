/*
 * Gathers the device and app details that the statistics code reports and builds the server URLs
 * used for control and upload. The application context is held in a static field, and the getters
 * that reach system services need it. statisticsInit or setContext must therefore run first;
 * otherwise those getters throw NullPointerException. The OS version, GUID, support flag,
 * retention days and IP are read from StatisticsPreference, and the first two are written there on
 * their first call. The query string attached to both URLs is built once by getParams and then
 * reused.
 */
package com.baidu.statistics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.supercamera.config.ServerConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;

abstract public class Config {

	  public static final boolean SUPPORT_STATISTICS = false;
	  public static final boolean STATISTICS_SYNC_CACHE = false;
	  
	/**
	 * Application context set by setContext or statisticsInit; read by every getter here that
	 * needs system services or StatisticsPreference.
	 */
	private static Context mContext = null;
	public  static Context getContext()
	{
		return mContext;
	}
	
	protected static final String URL_STATISTICS_POST = "/mobileapp/nupload-log";
	protected static final String URL_STATISTICS_CONTROL = "/mobileapp/nac";
    protected static final int STATISTICS_DAY = 180;
	/**
	 * Query string cached by getParams; stays empty until the first URL is built.
	 */
	private static String params = "";
    /**
     * Joins the asset's lines with no separator, so "a\nb" yields "ab".
     */
    public static String getFromAssets(Context context, String fileName) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		String line = null;
		StringBuilder builder = new StringBuilder();
		try {
			inputReader = new InputStreamReader(context.getResources()
					.getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			while ((line = bufReader.readLine()) != null)
				builder.append(line);
		} catch (IOException e) {
			// Clears partial content so any read or close failure returns "" rather than a
			// truncated text.
			builder.setLength(0);
			e.printStackTrace();
		} finally {
			try {
				if (inputReader != null)
					inputReader.close();
				if (bufReader != null)
					bufReader.close();
			} catch (IOException e) {
				builder.setLength(0);
				e.printStackTrace();
			}
		}
		return builder.toString();
	}
    
    public static void setContext(Context context)
    {
    	mContext = context.getApplicationContext();
    }
    
    /**
     * Stores the application context, then runs Controller.asyncAnalysisControl on a new thread so
     * the network fetch and upload stay off the caller's thread.
     */
    public static void statisticsInit( final Context context)
    {
    
    	try
    	{
    		if( context == null)
    		{
    			// This throw is caught by the catch below and only printed, so a null context
    			// gives the caller no exception and nothing starts.
    			throw new NullPointerException("statisticsInit " + "Context is null.");
    		}
    		
    		// Must be set before the thread starts, because the control fetch builds its URL
    		// through getParams, which reads mContext.
    		mContext = context.getApplicationContext();
		
    		new Thread(new Runnable() {
    	    	@Override
    	    	public void run() 
    	    	{
    	    		Controller.getInstance().asyncAnalysisControl(context);   	    		
    	    	}
    	    }).start();
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Reads the eth0 sysfs address, upper-cases it and keeps 17 chars, the length of six hex pairs
	 * with colons such as "00:11:22:AA:BB:CC". A missing file leaves result empty.
	 */
	public static String getMacAddress() {
		String result = "";
		try {
			result = loadFileAsString("/sys/class/net/eth0/address")
					.toUpperCase().substring(0, 17);
		} catch (IOException e) {
		}
		// Empty text or the literal "null" both fall back to the Wi-Fi adapter's address.
		if (TextUtils.isEmpty(result) || "null".equals(result))
			result = getMacInWifi();
		return result;
	}

	/**
	 * Requires mContext; the result comes straight from WifiInfo and may itself be null.
	 */
	private static String getMacInWifi() {
		if (mContext != null) {
			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info.getMacAddress();
		} else {
			throw new NullPointerException("getMacInWifi " + "Context is null.");
		}
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns "" when the package is not found. The NullPointerException for a missing context is
	 * not caught by this clause, so it reaches the caller.
	 */
	public static String getVersionName() {
		String vername = "";
		try {
			if (mContext != null) {
				vername = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0).versionName;
			} else {
				throw new NullPointerException("getVersionName "
						+ "Context is null.");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vername;
	}

	public static String getOsVersion() {
		// Cached after the first read, so later calls return the stored value rather than the
		// current Build.VERSION.RELEASE.
		String version = StatisticsPreference.getInstance(mContext)
				.getOsVersion();
		if (TextUtils.isEmpty(version)) {
			version = Build.VERSION.RELEASE;
			StatisticsPreference.getInstance(mContext).setOsVersion(version);
		}
		return version;
	}

	public static String getIMEI() {
		if (mContext != null) {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} else {
			throw new NullPointerException("getIMEI " + "Context is null.");
		}
	}

	/**
	 * Generates a random UUID once and stores it, so every later call returns the same ID for as
	 * long as the preference keeps it.
	 */
	public static String getGUID() {
		String uid = StatisticsPreference.getInstance(mContext)
				.getStatisticsGUID();
		if (TextUtils.isEmpty(uid)) {
			uid = UUID.randomUUID().toString();
			StatisticsPreference.getInstance(mContext).setStatisticsGUID(uid);
		}
		return uid;
	}

	/**
	 * 当前手机是否已连接WIFI
	 */
	public static boolean isWiFiActive() {
		// True only if some network whose type name is "wifi" in any letter case is connected. It
		// stays false when the context, the service or the network list is missing.
		boolean result = false;
		if (mContext != null) {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if ((info[i].getTypeName().equals("WIFI")
								|| info[i].getTypeName().toLowerCase()
										.equals("wifi"))
								&& info[i].isConnected()) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the uip value stored by Controller.fetchControl; nothing is looked up locally.
	 */
	public static String getIpAddress() {
		return StatisticsPreference.getInstance(mContext).getUip();
	}
    
    /**
     * Retention days from preferences, defaulting to 180 when the value is empty or "0"; "30"
     * gives 30. Non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public static int getStatiticsDay()
    {
    	String day = StatisticsPreference.getInstance(mContext)
				.getStatisticsDay();
		if (TextUtils.isEmpty(day) || day.equals("0"))
			return STATISTICS_DAY;
		return Integer.valueOf(day);
    }
    
	/**
	 * True only for the exact stored value "1"; "2" or anything else gives false.
	 */
	public static boolean getStatisticsSupport() {
		boolean result = false;
		String support = StatisticsPreference.getInstance(mContext)
				.getStatisticsSupport();
		if (!TextUtils.isEmpty(support))
			result = support.equals("1");
		return result;
	}
	
	/**
	 * Maps the stored value "1" to 1 and "2" to 2; any other text gives 0.
	 */
	public static int getStatisticsSupportLevel() {
		
		int result = 0;
		String support = StatisticsPreference.getInstance(mContext)
				.getStatisticsSupport();
		if (!support.isEmpty()) {
			if(support.equals("1")){
				result = 1;
			} else if(support.equals("2")){
				result = 2;
			}
		}
		return result;
	}
    
    private static String intToIp(int i) {       

        return (i & 0xFF ) + "." +       

      ((i >> 8 ) & 0xFF) + "." +       

      ((i >> 16 ) & 0xFF) +  "." +       

      (i >>> 24 );       
   }

    /**
     * Reads the whole file in 1024-char chunks. It throws IOException when the file cannot be
     * opened or read.
     */
    public static String loadFileAsString(String path) throws IOException {
		FileReader reader = new FileReader(path);
		BufferedReader bufReader = new BufferedReader(reader);
		StringBuffer sb = new StringBuffer(1000);
		char[] buff = new char[1024];
		while (true) {
			int len = bufReader.read(buff);
			if (len == -1)
				break;
			sb.append(String.valueOf(buff, 0, len));
		}
		bufReader.close();
		return sb.toString();
	}
    
    public static String getStaticsticsPostUrl()
    {
    	{
    		// Base URL from ServerConfig, then the upload path, then the shared query string.
    		return ServerConfig.baseUrl + URL_STATISTICS_POST + getParams();
    	}
    }
	
    public static String getStatisticsControlUrl()
    {
    	{
    		// Same composition as the upload URL, with the control path instead.
    		return ServerConfig.baseUrl + URL_STATISTICS_CONTROL + getParams();
    	}
    }
    
    /**
     * Builds the query string on the first call and keeps it, so the version, MAC, device ID and
     * OS version sent later are those read at that time. The first build needs mContext, or
     * getVersionName and getIMEI throw.
     */
    private static String getParams()
	{
		if(params == "")
		{
			StringBuilder sb = new StringBuilder();
			sb.append("?version=")
				.append(getVersionName())
				.append("&language=")
				.append(getLanguage())
				.append("&mac=")
				.append(getMacAddress())
				.append("&app_id=")
				.append(1618956)
				.append("&imei=")
				.append(getIMEI())
				.append("&os_ver=")
				.append(getOsVersion())
				.append("&channelId=")
				.append("guanwang");
			params = sb.toString();
		}
		return params;
	}

}
