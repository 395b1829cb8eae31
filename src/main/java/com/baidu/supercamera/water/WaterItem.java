/*
 * Contract for each item: bind its layout info, add its view to a layout, refresh it from data,
 * release it, and report a type id and its view.
 */
package com.baidu.supercamera.water;

import android.view.View;

import com.baidu.supercamera.water.data.WaterData;
import com.baidu.supercamera.water.data.WaterInfo;

public interface WaterItem {
    void update(WaterData data);

    void bind(WaterInfo info);

    void addToLayout();

    void release();

    int getTypeId();

    View getView();
}
