/*
 * A place: address, city, province, latitude and longitude.
 */
package com.baidu.supercamera.water.data;

public class LocationInfo {
    public String address;
    public String city;
    public String province;
    public double latitude;
    public double longitude;
}
