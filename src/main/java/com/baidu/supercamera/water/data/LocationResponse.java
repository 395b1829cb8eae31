package com.baidu.supercamera.water.data;

import com.baidu.supercamera.request.Response;

/**
 * The weather server's reply; weatherInfo is null when the request failed.
 */
public class LocationResponse extends Response {
    public WeatherInfo weatherInfo;
}
