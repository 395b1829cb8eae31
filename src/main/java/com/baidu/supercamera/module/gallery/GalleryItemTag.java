package com.baidu.supercamera.module.gallery;

/**
 * Tag of an album thumbnail view
 */
public final class GalleryItemTag {
    public String cacheName;
    public String path;
    public int groupIndex;
    public int photoIndex;
    public int viewHash;
}
