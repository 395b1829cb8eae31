/*
 * Resolves a position without the cell tower path. getLocation(Context) first reads the last known
 * GPS or network fix, and if one exists it reverse-geocodes that fix through
 * getAddressByGoogleAPI. With no fix, it posts the connected and scanned Wi-Fi access points as
 * JSON to ServerConfig.baseUrl plus LocationValues.JSON_HOST and parses the reply with the private
 * getLocation(String) and getAddress. A result is produced only while Wi-Fi is enabled, and
 * exceptions end in null returns.
 */
package cn.garrilix.lib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import com.baidu.supercamera.config.ServerConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiLocationUtils {

    /**
     * Stops at the first missing key and returns the partly filled MyAddress, with the fields from
     * that key onward left null.
     */
    private static MyAddress getAddress(JSONObject jsonObject) {
        MyAddress myAdress = new MyAddress();
        try {

            myAdress.country = jsonObject.getString("country");
            myAdress.countryCode = jsonObject.getString("country_code");
            myAdress.region = jsonObject.getString("region");
            myAdress.city = jsonObject.getString("city");
            myAdress.street = jsonObject.getString("street");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myAdress;
    }

    /**
     * Reverse-geocodes a coordinate pair into an address only, and the returned MyLocation keeps
     * latitude, longitude and accuracy at 0.0. Any network or JSON error returns null, and so does
     * an empty "results" array.
     */
    public static MyLocation getAddressByGoogleAPI(double latitude, double longitude) {
        MyLocation myLocation = new MyLocation();
        HttpClient client = new DefaultHttpClient();
        try {
            // Place names are requested in zh-CN regardless of the device locale.
            String locationURL = ServerConfig.baseUrl + "/maps/api/geocode/json?latlng="+latitude+","+
                    longitude+"&sensor=false&language=zh-CN";
            HttpGet request = new HttpGet(locationURL);
            HttpResponse response = client.execute(request);

            HttpEntity mResponse = response.getEntity();
            BufferedReader buffReader = new BufferedReader(
                    new InputStreamReader(mResponse.getContent()));

            // 获取返回结果
            String result = buffReader.readLine();
            StringBuffer strBuff = new StringBuffer();
            while (result != null) {
                strBuff.append(result);
                result = buffReader.readLine();
            }
            // 解析获取的位置信息
            JSONObject JSONlocation = new JSONObject(strBuff.toString());
            JSONArray results = JSONlocation.getJSONArray("results");
            // Only the first result is used. For an empty array opt(0) gives null, the
            // getJSONArray call on it throws, and the catch returns null.
            JSONArray JSONaddress_components = ((JSONObject) results.opt(0)).getJSONArray("address_components");
            myLocation.address = new MyAddress();
            for (int i = 0; i < JSONaddress_components.length(); ++i) {
                JSONObject address_component = (JSONObject) JSONaddress_components.opt(i);
                // Each component is matched on its first type only, so a component whose first
                // type is none of the four below is skipped. A later match overwrites an earlier
                // one, and countryCode is never set here.
                String types = address_component.getJSONArray("types").getString(0);
                String long_name = address_component.getString("long_name");
                if (types.equalsIgnoreCase("route")) {
                    myLocation.address.street = long_name;
                }
                else if (types.equalsIgnoreCase("sublocality")) {
                    myLocation.address.region = long_name;
                }
                 else if (types.equalsIgnoreCase("locality")) {
                     myLocation.address.city = long_name;
                 }
                 else if (types.equalsIgnoreCase("country")) {
                     myLocation.address.country = long_name;
                 }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }

        return myLocation;
    }

    // 通过wifi或者最后已知的位置来进行定位
    public static MyLocation getLocation(Context context) {

        // Returns null when Wi-Fi is not enabled, even if a cached fix exists.
        try {

            // 首先获取GPS或网络的最后已知位置，如果获取到，则不使用wifi定位，而是反查地址
            Location locationGPS = null;
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            // The GPS fix is preferred, and the network provider is asked only when GPS has none.
            locationGPS = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (null == locationGPS) {
                locationGPS = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }// 两种方式获取location

            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            int wifiState = wifiManager.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                // 打开了wifi
                
                if (null == locationGPS) {
                    // This branch runs only when there is no cached fix, so the access points are
                    // sent to the location service instead.
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    // A null scan list would throw at the loop below, and the outer catch would
                    // turn that into null.
                    List<ScanResult> scanResults = wifiManager.getScanResults();

                    String result = null;

                    JSONObject data = new JSONObject();
                    data.put("version", LocationValues.VERSION);// 发送的请求版本
                    data.put("host", LocationValues.HOST);
                    // Reads the language with no fallback, unlike LocationAsyncTask. An exception
                    // here also ends in the outer catch.
                    String language = context.getResources()
                            .getConfiguration().locale.getLanguage();
                    // 获取地址名称的方式
                    if (language != null) {
                        data.put("address_language", language);
                    }
                    // 需要获得地址
                    data.put("request_address", true);

                    // The connected access point is sent with this fixed strength and age 0, while
                    // scanned points carry their measured level. The connected point can therefore
                    // appear twice in wifi_towers.
                    int signalStrength = 8;

                    JSONObject wifi = new JSONObject();
                    wifi.put("mac_address", connectionInfo.getBSSID());
                    wifi.put("signal_strength", signalStrength);
                    wifi.put("age", 0);

                    JSONArray wifi_towers = new JSONArray();
                    wifi_towers.put(wifi);
                    for (ScanResult r : scanResults) {
                        wifi = new JSONObject();
                        wifi.put("mac_address", r.BSSID);
                        wifi.put("signal_strength", r.level);
                        wifi.put("age", 0);
                        wifi_towers.put(wifi);
                    }
                    data.put("wifi_towers", wifi_towers);

                    DefaultHttpClient mHttpClient = new DefaultHttpClient();
                    HttpPost mHttpPost = new HttpPost(
                            ServerConfig.baseUrl + LocationValues.JSON_HOST);
                    StringEntity mInEntity = new StringEntity(data.toString());
                    mHttpPost.setEntity(mInEntity);

                    // This try has no catch. A failed request still closes the client, and the
                    // exception propagates to the outer catch, which returns null.
                    try {
                        HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);

                        HttpEntity mResponse = mHttpResponse.getEntity();
                        BufferedReader buffReader = new BufferedReader(
                                new InputStreamReader(mResponse.getContent()));
                        StringBuffer strBuff = new StringBuffer();
                        result = buffReader.readLine();
                        while (result != null) {
                            strBuff.append(result);
                            result = buffReader.readLine();
                        }

                        result = strBuff.toString();
                    } finally {
                        mHttpClient.getConnectionManager().shutdown();
                    }

                    // A reply that does not parse gives null and falls through to the check below.
                    // On this path locationGPS is null, so that check returns null.
                    MyLocation returnLocation = getLocation(result);
                    if(returnLocation != null) {
                        return returnLocation;
                    }
                }// if
                
                if(null == locationGPS) {
                    return null;
                }
                else {
                    // 根据经纬度反查地址
                    MyLocation myLocation = WifiLocationUtils.getAddressByGoogleAPI(locationGPS.getLatitude(), locationGPS.getLongitude());
                    if(myLocation == null) {
                        return null;
                    }
                    return myLocation;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached only when Wi-Fi is not enabled.
        return null;
    }

    /**
     * the format is like the JSON:
     * <p/>
     * { "location": { "latitude": ..., "longitude": ..., "address":
     * { "country": ..., "country_code": ..., "region": ..., "city": ...,
     * "street": ... }, "accuracy": ... } }
     */
    private static MyLocation getLocation(String jsonStr) {
        // Parses the same way as GsmLocationUtils. The result is null unless "location" holds
        // latitude, longitude and accuracy, and a missing "address" only leaves address null.
        MyLocation myLocation = new MyLocation();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr)
                    .getJSONObject("location");

            myLocation.latitude = jsonObject.getDouble("latitude");
            myLocation.longitude = jsonObject.getDouble("longitude");
            myLocation.accuracy = jsonObject.getDouble("accuracy");

            try {
                JSONObject temp = jsonObject.getJSONObject("address");
                myLocation.address = getAddress(temp);
            } catch (org.json.JSONException e) {
                myLocation.address = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return myLocation;
    }
}
