/*
 * Declares four integer app ids and the channel id string "guanwang_sdk" as constants; instances
 * hold no state.
 */
package cn.garrilix.lib.statistics;

public final class Protocol {
	public final static int APP_ID_MOTU_ANDROID = 258979;
	public final static int APP_ID_XIANGCE_ANDROID = 322480;
	public final static int APP_ID_MOPAI_ANDROID = 577477;
	public final static int APP_ID_MOPAI_SDK_ANDROID = 1536255;
	public final static String channelId = "guanwang_sdk";

	public Protocol() {
	}
}
