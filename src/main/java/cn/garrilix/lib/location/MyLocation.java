/*
 * Serializable result of every lookup, holding coordinates, the reported accuracy and an optional
 * MyAddress.
 */
package cn.garrilix.lib.location;

import java.io.Serializable;

public class MyLocation implements Serializable {

    private static final long serialVersionUID = 8462729231748300416L;

    public double latitude;
    public double longitude;
    public double accuracy;
    public MyAddress address;
    /**
     * The coordinates are followed by a space even when address is null, so 30.0 and 120.0 give
     * "30.0,120.0 ".
     */
    public String toString() {
        String locationString = "";
        locationString += latitude + ","+longitude +" ";
        if (address != null) {
            locationString += address.toString();
        }
        return locationString;
    }
}
