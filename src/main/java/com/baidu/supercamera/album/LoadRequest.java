/*
 * Holds one queued thumbnail job: the source to decode, the view and position it serves, and the
 * callback for delivery. LoaderThread sets deferred once when the view is off screen; skipTags
 * sets skip so the job is dropped when it is taken.
 */
package com.baidu.supercamera.album;

import android.view.View;

public final class LoadRequest {
    /** 是否延迟 */
    public boolean deferred;
    /** 回调者 */
    public LoadCallback callback;
    /** 位置 */
    public int position;
    /** 数据来源 */
    public ThumbnailSource source;
    /**是否跳过这个任务*/
    public boolean skip;
    /**需求是哪个view*/
    public View view;

    public LoadRequest(ThumbnailSource thumbnailsource,
            View view,
            int position,
            LoadCallback loadcallback) {
        skip = false;
        deferred = false;
        this.source = thumbnailsource;
        this.position = position;
        this.callback = loadcallback;
        this.view = view;
    }
}
