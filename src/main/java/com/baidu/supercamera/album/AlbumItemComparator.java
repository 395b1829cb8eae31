/*
 * Compares two AlbumInfo entries to order the album list.
 */
package com.baidu.supercamera.album;

import com.baidu.supercamera.material.model.AlbumInfo;

import java.util.Comparator;

/**
 * 相册排序：常用相册在前，其余按图片数量从多到少
 */
final class AlbumItemComparator implements Comparator<AlbumInfo> {

    @Override
    public int compare(AlbumInfo first, AlbumInfo second) {
        if (first.isUsual != second.isUsual) {
            return first.isUsual ? -1 : 1;
        }
        // With first count 5 and second 12 this returns 7, so the 12-picture album sorts first.
        return second.count - first.count;
    }
}
