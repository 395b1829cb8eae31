package com.baidu.supercamera.water.data;

/**
 * An update for the watermark items: the type id it is meant for and its text.
 */
public class WaterData {
    public int id;
    public String text;

    public WaterData(int id) {
        this.id = id;
    }
}
