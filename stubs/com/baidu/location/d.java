// Stand-in for the location SDK's listener (outside code no registry serves).
package com.baidu.location;

/**
 * Receives fixes: a(fix) for each location, b(fix) for the places near it.
 */
public interface d {
    void a(BDLocation location);

    void b(BDLocation location);
}
