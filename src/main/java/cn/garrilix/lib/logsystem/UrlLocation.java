/*
 * Fixed pid value and path appended to ServerConfig.baseUrl for log requests.
 */
package cn.garrilix.lib.logsystem;

public class UrlLocation {
	public static final String PID = "334";

	public static final String BASE_URL = "/v.gif";
}
