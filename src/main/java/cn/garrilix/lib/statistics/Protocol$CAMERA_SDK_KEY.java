/*
 * Declares ten string constants, each a short key such as "sId"; instances hold no state.
 */
package cn.garrilix.lib.statistics;

public class Protocol$CAMERA_SDK_KEY
{

    public Protocol$CAMERA_SDK_KEY()
    {
    }

    public static final String S_SID = "sId";
    public static final String S_CHANNEL_ID = "sChId";
    public static final String S_APP_ID = "sAId";
    public static final String S_C_TIME = "scT";
    public static final String S_VERSION_NAME = "sVName";
    public static final String S_IMEI = "sImei";
    public static final String S_OS_VER = "sOsVer";
    public static final String S_IP = "sIp";
    public static final String S_MAC = "sMac";
    public static final String S_LABEL = "sLabel";
}
