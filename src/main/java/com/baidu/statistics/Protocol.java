/*
 * Constants shared by the statistics code: a fixed channel tag, numeric ids for four Android apps,
 * short key names for fields of camera SDK records, and per-app event codes. The key values are
 * abbreviated forms of their constant names; for example, S_APP_ID holds "sAId" and S_C_TIME holds
 * "scT".
 */
package com.baidu.statistics;

public final class Protocol {
	public static final String channelId = "guanwang";

	public static final int APP_ID_SUPER_CAMERA_ANDROID = 1618956;
	public static final int APP_ID_XIANGCE_ANDROID = 322480;
	public static final int APP_ID_MOPAI_ANDROID = 577477;
	public static final int APP_ID_MOTU_ANDROID = 258979;

	/**
	 * Key names grouped in one nested class; only the string values are data, so renaming a
	 * constant leaves the stored key unchanged, but editing a value changes the key itself.
	 */
	public static class CAMERA_SDK_KEY {
		public final static String S_LABEL = "sLabel";
		public final static String S_EXCEPTION = "sException";
		public final static String S_APP_ID = "sAId";
		public final static String S_CHANNEL_ID = "sChId";

		public final static String S_MAC = "sMac";
		public final static String S_IMEI = "sImei";
		public final static String S_OS_VER = "sOsVer";
		public final static String S_BUILD_MODEL = "sBuildModel";
		public final static String S_VERSION_NAME = "sVName";

		public final static String S_SID = "sId";
		public final static String S_C_TIME = "scT";
		public final static String S_FPS = "sFPS";
		public final static String S_IP = "sIp";
		public final static String S_FILTER = "sFilter";
	}

	/**
	 * Event codes restart at 1 in each app class, so one number means a different event per app: 2
	 * is upload here, beautify in MOTU and take-a-photo in MOPAI.
	 */
	public static class XIANGCE {
		public static final int START = 1; // 启动
		public static final int UPLOAD = 2; // 上传
		public static final int HOME = 3; // 进入文件夹
	}

	public static class MOTU {
		public static final int START = 1; // 启动
		public static final int BEATIFY = 2; // 美化
		public static final int COMPARE = 3; // 比较原图
		public static final int SAVE_AND_SHARE = 4; // 保存或购买分享
		public static final int SPECIAL = 5; // 图外框和倒影区域数;
	}

	public static class MOPAI {
		public static final int START = 1; // 启动
		public static final int TAKE_A_PHONO = 2; // 拍照
		public static final int FILTER = 3; // 滤镜
		public static final int SAVE_AND_SHARE = 4; // 保存或购买分享
	}
}
