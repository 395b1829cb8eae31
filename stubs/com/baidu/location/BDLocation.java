// Stand-in for the location SDK's fix (outside code no registry serves): a fix from Android's LocationManager with its Geocoder address.
package com.baidu.location;

/**
 * One location fix: time, coordinates, radius, result code (61 GPS, 161 network, 62 no fix) and
 * the address parts.
 */
public class BDLocation {
    String time;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    int locType = 62;
    String address;
    String province;
    String city;

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    /** Places near the fix are not looked up. */
    public boolean hasPoi() {
        return false;
    }

    public String getPoi() {
        return null;
    }

    public String getAddrStr() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
