/*
 * Shows a watermark's picture. createView makes the image view and gives it the type id as its
 * view id, and addToLayout places it and loads the element's image path, so createView must run
 * first.
 */
package com.baidu.supercamera.water;

import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.supercamera.water.data.WaterData;

/**
 * The picture of a watermark (type 1000504), from the material's assets or folder.
 */
public final class ImageItem extends BaseWaterItem {
    private WaterImageView imageView;

    public ImageItem(RelativeLayout layout) {
        super(layout);
    }

    @Override
    public void createView() {
        imageView = new WaterImageView(context);
        imageView.setId(1000504);
    }

    @Override
    public void addToLayout() {
        layout.addView(imageView, buildLayoutParams());
        imageView.loadImage(info.imagePath);
    }

    /**
     * Pictures take no update data, so every update is ignored here.
     */
    @Override
    public void update(WaterData data) {
    }

    @Override
    public int getTypeId() {
        return 1000504;
    }

    @Override
    public View getWidget() {
        return imageView;
    }
}
