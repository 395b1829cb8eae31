package com.baidu.supercamera.common;

/**
 * The filter chosen for a capture.
 */
public class FilterParams {
    public String label;
}
