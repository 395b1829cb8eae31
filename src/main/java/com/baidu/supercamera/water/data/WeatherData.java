/*
 * An update for the weather text that can carry weather info.
 */
package com.baidu.supercamera.water.data;

public class WeatherData extends WaterData {
    public WeatherInfo info;

    public WeatherData(int id) {
        super(id);
    }
}
