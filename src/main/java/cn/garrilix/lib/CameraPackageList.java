/*
 * Holds a fixed list of four package-name strings, added in order at construction.
 */
package cn.garrilix.lib;

import java.util.ArrayList;

final class CameraPackageList extends ArrayList<String> {
    CameraPackageList() {
        add("com.baidu.baiducamera");
        add("com.baidu.supercamera");
        add("cn.garrilix.sdkdemo");
        add("com.android.gallery3d");
    }
}
