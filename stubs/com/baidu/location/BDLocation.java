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

    public String a() {
        return time;
    }

    public double b() {
        return latitude;
    }

    public double c() {
        return longitude;
    }

    public float d() {
        return radius;
    }

    public int e() {
        return locType;
    }

    /** Places near the fix are not looked up. */
    public boolean f() {
        return false;
    }

    public String g() {
        return null;
    }

    public String h() {
        return address;
    }

    public String i() {
        return province;
    }

    public String j() {
        return city;
    }
}
