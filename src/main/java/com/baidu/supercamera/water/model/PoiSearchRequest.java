/*
 * Sends a keyword search for places in a city through ServerRequest. It parses the reply's places
 * the same way as the nearby query, into a PoiSearchResponse whose items are null on failure.
 */
package com.baidu.supercamera.water.model;

import com.baidu.supercamera.request.Response;
import com.baidu.supercamera.request.ResponseListener;
import com.baidu.supercamera.water.data.ServerRequest;

import org.json.JSONObject;

/**
 * Asks the place server for the places matching a keyword in a city; the listener gets a
 * PoiSearchResponse.
 */
public class PoiSearchRequest extends ServerRequest {
    private final String keyword;
    private final String cityCode;

    public PoiSearchRequest(String keyword, String cityCode) {
        this.keyword = keyword;
        this.cityCode = cityCode;
    }

    public void execute(ResponseListener listener) {
        send(listener);
    }

    @Override
    protected String path() throws Exception {
        // Both values are URL-encoded as UTF-8, so spaces and non-ASCII keywords survive. A null
        // keyword or city is sent as an empty parameter.
        return "/place/search?keyword=" + encode(keyword) + "&city=" + encode(cityCode);
    }

    @Override
    protected Response parse(JSONObject json) {
        PoiSearchResponse response = new PoiSearchResponse();
        response.items = PoiListResponse.readItems(json);
        return response;
    }
}
