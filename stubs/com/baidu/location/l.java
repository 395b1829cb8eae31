// Stand-in for the location SDK's client options (outside code no registry serves).
package com.baidu.location;

/**
 * Location options. The stand-in uses the GPS switch, the address type ("all" asks for the
 * address) and the scan span; the coordinate type, service name and place count are taken and not
 * used.
 */
public class l {
    boolean openGps;
    boolean withAddress;
    int scanSpan;

    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    public void b(String addressType) {
        withAddress = "all".equals(addressType);
    }

    public void a(String coordinateType) {
    }

    public void c(String serviceName) {
    }

    public void b(boolean flag) {
    }

    public void b(int priority) {
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void c(int poiNumber) {
    }

    public void c(boolean flag) {
    }
}
