/*
 * FileControl passes a null bitmap when no uri or path is found.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;

/** 主图加载完成的回调
 *
 */
public interface FileControl$OnMainImageLoadedListener {
    void onMainImageLoaded(int loadFlag, Bitmap bitmap);
}
