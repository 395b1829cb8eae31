/*
 * Looks up a position from the serving cell tower. getLocation(Context, String) reads the cell id
 * and area code from TelephonyManager and adds country and network codes split from the network
 * operator string. It posts them as JSON to ServerConfig.baseUrl plus LocationValues.JSON_HOST,
 * then parses the reply. The private getLocation(String) and getAddress turn the reply's
 * "location" object into a MyLocation with an optional MyAddress. A missing cell location, or a
 * network or JSON error inside the request, ends in a null return.
 */
package cn.garrilix.lib.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import com.baidu.supercamera.config.ServerConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于CELL ID（基站）的定位方案
 */
public class GsmLocationUtils
{

    /**
     * the format is like the JSON:
     * <p/>
     * { "location": { "latitude": ..., "longitude": ..., "address":
     * { "country": ..., "country_code": ..., "region": ..., "city": ...,
     * "street": ... }, "accuracy": ... } }
     */
    private static MyLocation getLocation(String jsonStr)
    {
        // Fields stay at their defaults until parsing succeeds, and this object is returned only
        // once latitude, longitude and accuracy have all been read.
        MyLocation myLocation = new MyLocation();

        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr)
                    .getJSONObject("location");

            myLocation.latitude = jsonObject.getDouble("latitude");
            myLocation.longitude = jsonObject.getDouble("longitude");
            myLocation.accuracy = jsonObject.getDouble("accuracy");

            // The address is optional. A reply without an "address" object still yields a
            // location, with address left null.
            try
            {
                JSONObject temp = jsonObject.getJSONObject("address");
                myLocation.address = getAddress(temp);
            } catch (org.json.JSONException e)
            {
                myLocation.address = null;
            }

        } catch (JSONException e)
        {
            // Invalid JSON, a missing "location" object, or a missing coordinate or accuracy lands
            // here and makes the whole result null.
            e.printStackTrace();
            return null;
        }

        return myLocation;
    }

    /**
     * Copies the five address strings in order, and the copy stops at the first missing key. A
     * partly filled MyAddress is returned rather than null: a reply lacking "region" gives country
     * and countryCode set, with region, city and street null.
     */
    private static MyAddress getAddress(JSONObject jsonObject)
    {
        MyAddress myAdress = new MyAddress();
        try
        {

            myAdress.country = jsonObject.getString("country");
            myAdress.countryCode = jsonObject.getString("country_code");
            myAdress.region = jsonObject.getString("region");
            myAdress.city = jsonObject.getString("city");
            myAdress.street = jsonObject.getString("street");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return myAdress;
    }

    public static MyLocation getLocation(Context context, String language)
    {

        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Null when the device reports no cell, which skips the request and reaches the final
        // return null.
        CellLocation location = telManager.getCellLocation();
        if (location != null)
        {
            // A cell location that is not a GsmCellLocation keeps these defaults, and the request
            // is still sent with them.
            int cellID = 0xffff, locationAreaCode = 0xffff;

            if (location instanceof GsmCellLocation)
            {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                cellID = gsmCellLocation.getCid();
                locationAreaCode = gsmCellLocation.getLac();
            }

            // The client is created outside the try so the finally block can shut it down on every
            // path, including the successful return.
            DefaultHttpClient mHttpClient = new DefaultHttpClient();
            try
            {
                // The operator string is the MCC digits followed by the 2 or 3 MNC digits. For
                // "46000" this gives mcc 460 and mnc 0. A shorter string throws, which ends in the catch
                // below and returns null.
                int mcc = Integer.valueOf(telManager.getNetworkOperator().substring(
                        0, 3));
                int mnc = Integer.valueOf(telManager.getNetworkOperator().substring(
                        3));

                // The body holds version, host, an optional address_language and request_address.
                // It also holds a one-element cell_towers array describing the serving cell.
                JSONObject data = new JSONObject();
                data.put("version", LocationValues.VERSION);// 发送的请求版本
                data.put("host", LocationValues.HOST);
                // 获取地址名称的方式
                if (language != null)
                {
                    data.put("address_language", language);
                }
                // 需要获得地址
                data.put("request_address", true);
                JSONArray cell_towers = new JSONArray();
                JSONObject cell = new JSONObject();
                cell.put("cell_id", cellID);
                cell.put("location_area_code", locationAreaCode);
                cell.put("mobile_country_code", mcc);
                cell.put("mobile_network_code", mnc);
                cell_towers.put(cell);

                data.put("cell_towers", cell_towers);

                HttpPost mHttpPost = new HttpPost(
                        ServerConfig.baseUrl + LocationValues.JSON_HOST);
                StringEntity mInEntity = new StringEntity(data.toString());
                mHttpPost.setEntity(mInEntity);

                // The call blocks on the network, and the task in this package runs it from
                // doInBackground.
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);

                HttpEntity mResponse = mHttpResponse.getEntity();
                BufferedReader buffReader = new BufferedReader(
                        new InputStreamReader(mResponse.getContent()));
                StringBuffer strBuff = new StringBuffer();
                // readLine drops line breaks, so the reply lines are joined without separators
                // before parsing.
                String result = buffReader.readLine();
                while (result != null)
                {
                    strBuff.append(result);
                    result = buffReader.readLine();
                }
                buffReader.close();

                // A reply that is not in the expected JSON shape gives null here rather than
                // throwing.
                return getLocation(strBuff.toString());

            } catch (UnknownHostException e)
            {
                e.printStackTrace();
                return null;
            } catch (Exception e)
            {
                e.printStackTrace();
                return null;
            } finally
            {
                mHttpClient.getConnectionManager().shutdown();
            }

        }
        // Reached only when getCellLocation returned null.
        return null;
    }
}
