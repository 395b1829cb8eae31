package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;

/**
 * <p>
 * 撤消，重做功能接口。
 * </p>
 */
public interface IPaintUndoRedo {
    /**
     * 重置经历替换的图片
     * @param bitmap 新的图片
     */
    public void reset(Bitmap bitmap);
}
