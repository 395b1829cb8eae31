package com.baidu.supercamera.common;

import com.baidu.supercamera.water.material.MaterialInfo;

/**
 * The material and screen direction (screenOrientation, which addMaterial places a sticker by) of
 * an image edited after the capture, handed to BeautifyManager.addMaterial.
 */
public class MaterialParams extends BeautifyInfo {

    public void setMaterial(MaterialInfo material) {
        this.material = material;
    }
}
