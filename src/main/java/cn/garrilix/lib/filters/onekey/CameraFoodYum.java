/*
 * Configures the inherited CameraFoodFilter with one layer of type BOTTOM at fraction 0.8 and a
 * vertical margin fraction of 0.1, and sets the second layer name to null.
 */
package cn.garrilix.lib.filters.onekey;

import cn.garrilix.lib.filters.ImageProcessUtils.Type;

public class CameraFoodYum extends CameraFoodFilter {
    public CameraFoodYum() {
        mLayerName = "layers/foodyum";
        mType = Type.BOTTOM;
        mFraction = 0.8;

        mLayerName2 = null;
        mMarginFractionV  = 0.1;
    }
}
