/*
 * Plain public fields with no logic; bucketId names the media store bucket the album stands for.
 */
package com.baidu.supercamera.material.model;

/**
 * 相册（MediaStore的一个bucket）
 */
public class AlbumInfo {

    public String bucketId;

    /** 封面图片路径 */
    public String coverPath;

    public String displayName;

    /** 图片数量 */
    public int count;

    /** 是否常用相册（白名单内） */
    public boolean isUsual;
}
