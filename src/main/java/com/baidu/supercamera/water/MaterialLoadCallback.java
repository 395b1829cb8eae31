/*
 * Turns a weather response into WeatherData of type 1000501 and offers it to every stored item.
 * When the response carries weather info, that info is also kept in lastInfo so showMaterial can
 * replay it to a newly loaded material.
 */
package com.baidu.supercamera.water;

import com.baidu.supercamera.request.Response;
import com.baidu.supercamera.request.ResponseListener;
import com.baidu.supercamera.water.data.LocationResponse;
import com.baidu.supercamera.water.data.WeatherData;

final class MaterialLoadCallback implements ResponseListener {
    private WaterUiController controller;

    MaterialLoadCallback(WaterUiController waterContext) {
        controller = waterContext;
    }

    @Override
    public final void onResponse(Response response) {
        LocationResponse locationResponse = (LocationResponse) response;
        if (locationResponse.weatherInfo != null) {
            controller.lastInfo = locationResponse.weatherInfo;
            WeatherData data = new WeatherData(1000501);
            data.text = locationResponse.weatherInfo.text;
            data.info = locationResponse.weatherInfo;
            controller.notifyItems(data);
        } else {
            // Without weather info the items get empty text and no info object, and lastInfo keeps
            // its earlier value.
            WeatherData data = new WeatherData(1000501);
            data.text = "";
            controller.notifyItems(data);
        }

    }
}
