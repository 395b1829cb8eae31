/*
 * Sends a nearby-places query through ServerRequest. start hands the listener to send, path builds
 * the query from the point, and parse reads the reply's places into a PoiListResponse. Its items
 * stay null when the request failed or the reply has no places array.
 */
package com.baidu.supercamera.water.data;

import com.baidu.supercamera.request.Response;
import com.baidu.supercamera.request.ResponseListener;
import com.baidu.supercamera.water.model.PoiListResponse;

import org.json.JSONObject;

/**
 * Asks the place server for the places near a point; the listener gets a PoiListResponse.
 */
public class LocationRequest extends ServerRequest {
    private final double latitude;
    private final double longitude;

    public LocationRequest(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void start(ResponseListener listener) {
        send(listener);
    }

    @Override
    protected String path() {
        return "/place/nearby?lat=" + latitude + "&lng=" + longitude;
    }

    @Override
    protected Response parse(JSONObject json) {
        PoiListResponse response = new PoiListResponse();
        response.items = PoiListResponse.readItems(json);
        return response;
    }
}
