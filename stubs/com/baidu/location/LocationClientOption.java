// Stand-in for the location SDK's client options (outside code no registry serves).
package com.baidu.location;

/**
 * Location options. The stand-in uses the GPS switch, the address type ("all" asks for the
 * address) and the scan span; the coordinate type, service name and place count are taken and not
 * used.
 */
public class LocationClientOption {
    boolean openGps;
    boolean withAddress;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addressType) {
        withAddress = "all".equals(addressType);
    }

    public void setCoorType(String coordinateType) {
    }

    public void c(String serviceName) {
    }

    public void b(boolean flag) {
    }

    public void setPriority(int priority) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPoiNumber(int poiNumber) {
    }

    public void setPoiExtraInfo(boolean flag) {
    }
}
