/*
 * Downloads the material list from the server's /photoframe/list address and turns each JSON
 * object into a MaterialItem, in the server's order. The shared instance holds no state: each call
 * opens its own HTTP client and shuts its connection manager down before returning. Any failure,
 * from the network to the JSON, ends in a logged warning and a null result.
 */
package com.baidu.supercamera.material;

import android.content.Context;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.config.ServerConfig;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the material list from the material server (a JSON array of materials).
 */
public final class MaterialFetcher {
    private static final MaterialFetcher instance = new MaterialFetcher();

    public static MaterialFetcher getInstance() {
        return instance;
    }

    /**
     * Returns the server's materials, or null when the request or the reply fails.
     */
    public ArrayList fetchMaterials(Context context) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // Connect timeout 10 s and read timeout 30 s, in milliseconds; a slower server ends in
            // the catch and a null list.
            client.getParams().setParameter("http.connection.timeout", 10000);
            client.getParams().setParameter("http.socket.timeout", 30000);
            String json = EntityUtils.toString(client.execute(
                    new HttpGet(ServerConfig.baseUrl + "/photoframe/list")).getEntity(), "UTF-8");
            JSONArray array = new JSONArray(json);
            ArrayList<MaterialItem> list = new ArrayList<MaterialItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Only materialId is read with getInt, so one object without it makes the whole
                // fetch return null; the other keys fall back to 0 or "" through optInt and
                // optString.
                MaterialItem item = new MaterialItem(object.optInt("categoryId"),
                        object.optString("categoryName"));
                item.materialId = object.getInt("materialId");
                item.type = object.optInt("type");
                item.position = object.optInt("position");
                item.name = object.optString("name");
                item.label = object.optString("label");
                item.version = object.optString("version");
                // The server's paths are relative to its address.
                item.baseUrl = ServerConfig.baseUrl;
                // Each relative path is appended to the base as it stands: a base B and "/a.png"
                // give B + "/a.png", and a missing key leaves just the base.
                item.iconUrl = item.baseUrl + object.optString("iconUrl");
                item.thumbsUrl = item.baseUrl + object.optString("thumbsUrl");
                item.zipUrl = item.baseUrl + object.optString("zipUrl");
                item.setUpdateTime(object.optString("updateTime"));
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            LogUtils.w("java_bing", "fetch materials failed: " + e);
            return null;
        } finally {
            // Runs after either return, so the client's connections are freed on success and
            // failure alike.
            client.getConnectionManager().shutdown();
        }
    }
}
