/*
 * An update for the location text that can carry a place.
 */
package com.baidu.supercamera.water.data;

public class LocationData extends WaterData {
    public LocationInfo locationInfo;

    public LocationData(int id) {
        super(id);
    }
}
