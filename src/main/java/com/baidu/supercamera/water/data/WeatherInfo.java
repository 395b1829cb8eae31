package com.baidu.supercamera.water.data;

/**
 * The weather at a place, as the weather server describes it.
 */
public class WeatherInfo {
    public String text;
}
