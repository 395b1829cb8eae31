/*
 * Holds one file path as a mutable public field.
 */
package com.baidu.supercamera.model;

/**
 * 照片浏览的一项：文件路径
 */
public class PathItem {

    public String path;

    public PathItem(String path) {
        this.path = path;
    }
}
