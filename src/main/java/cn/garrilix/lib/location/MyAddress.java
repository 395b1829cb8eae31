/*
 * Serializable holder for address parts parsed from location replies. toString joins country,
 * region, city and street with commas and leaves out countryCode.
 */
package cn.garrilix.lib.location;

import java.io.Serializable;

public class MyAddress implements Serializable {

    private static final long serialVersionUID = 3495796149988632343L;
    /**
     * 国家
     */
    public String country;
    /**
     * 国家代码
     */
    public String countryCode;
    /**
     * 地区
     */
    public String region;
    /**
     * 城市
     */
    public String city;
    /**
     * 街道
     */
    public String street;

    /**
     * Unset fields print as "null", so only country and city set gives "X,null,Y,null".
     */
    public String toString() {
        return country + "," + region + "," + city + "," + street;
    }
}
