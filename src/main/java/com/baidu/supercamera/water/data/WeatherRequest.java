/*
 * Sends a weather query through ServerRequest for a point and parses the reply into a
 * LocationResponse.
 */
package com.baidu.supercamera.water.data;

import com.baidu.supercamera.request.Response;
import com.baidu.supercamera.request.ResponseListener;

import org.json.JSONObject;

/**
 * Asks the weather server for the weather at a place; the listener gets a LocationResponse.
 */
public class WeatherRequest extends ServerRequest {
    private final double longitude;
    private final double latitude;

    /**
     * Takes longitude first, unlike LocationRequest, so callers must keep this order.
     */
    public WeatherRequest(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void request(ResponseListener listener) {
        send(listener);
    }

    @Override
    protected String path() {
        return "/weather?lon=" + longitude + "&lat=" + latitude;
    }

    @Override
    protected Response parse(JSONObject json) {
        LocationResponse response = new LocationResponse();
        // A null reply from a failed request, or one without a weather key, leaves weatherInfo
        // null.
        if (json != null && json.has("weather")) {
            response.weatherInfo = new WeatherInfo();
            response.weatherInfo.text = json.optString("weather");
        }
        return response;
    }
}
