package com.baidu.supercamera.module.gallery;

/**
 * 相册缩略图视图的标签
 */
public class GalleryItemTag {

    /** 缩略图缓存文件名 */
    public String cacheName;

    public String path;

    public int groupIndex;

    public int photoIndex;

    /** 视图的hashCode，用于跳过已回收视图的加载任务 */
    public int viewHash;
}
