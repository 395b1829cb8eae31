/*
 * Called with a flag, a file uri and an effect object.
 */
package com.baidu.supercamera.expertedit;

import android.net.Uri;

/** 图片保存完成的回调
 *
 */
public interface FileControl$OnSaveListener {
    void onSaved(int saveFlag, Uri fileuri, Object effect);
}
