package cn.garrilix.lib.location;

/**
 * HOST and VERSION go into the JSON body of both the cell and Wi-Fi requests. JSON_HOST is where
 * those requests are posted.
 */
public class LocationValues {
    /**
     * Host sent with the location request
     */
    public static final String HOST = "maps.google.com";
    /**
     * The path of the location JSON service under ServerConfig.baseUrl
     */
    public static final String JSON_HOST = "/loc/json";
    /**
     * A version code for this request
     */
    public static final String VERSION = "1.1.0";
}
