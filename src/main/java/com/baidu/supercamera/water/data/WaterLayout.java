package com.baidu.supercamera.water.data;

import com.baidu.supercamera.water.WaterStyle;

import java.util.ArrayList;

/**
 * A parsed watermark layout: the group (size, version, background) and its elements.
 */
public class WaterLayout {
    public WaterStyle group;
    private final ArrayList<WaterInfo> infos = new ArrayList<WaterInfo>();

    public void addInfo(WaterInfo info) {
        infos.add(info);
    }

    public ArrayList<WaterInfo> getInfos() {
        return infos;
    }
}
