package com.baidu.supercamera.water.model;

import com.baidu.supercamera.request.Response;
import com.baidu.supercamera.water.PoiItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The places near a point; items is null when the request failed.
 */
public class PoiListResponse extends Response {
    public ArrayList<PoiItem> items;

    /** The "places" array of a place server reply ({name, address} each), null without one. */
    public static ArrayList<PoiItem> readItems(JSONObject json) {
        JSONArray places = json == null ? null : json.optJSONArray("places");
        if (places == null) {
            return null;
        }
        ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        for (int i = 0; i < places.length(); i++) {
            PoiItem item = new PoiItem();
            item.name = places.optJSONObject(i).optString("name");
            item.address = places.optJSONObject(i).optString("address");
            items.add(item);
        }
        return items;
    }
}
