// Stand-in for the location SDK's listener (outside code no registry serves).
package com.baidu.location;

/**
 * Receives fixes: onReceiveLocation(fix) for each location, onReceivePoi(fix) for the places near it.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
