/*
 * Callbacks AlbumGridAdapter fires with group and photo indexes read from view tags.
 */
package com.baidu.supercamera.album;

/**
 * 事件回调接口
 */
public interface SelectionListener {

    void onPhotoLongClick(int groupIndex, int photoIndex);

    void onPhotoSelected(boolean isPicked, int groupIndex, int photoIndex);

    void onGroupSelected(boolean isPicked, int groupIndex);
}
