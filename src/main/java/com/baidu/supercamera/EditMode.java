package com.baidu.supercamera;

/**
 * The two tabs of the filters screen: face presets and one-key filters.
 */
public enum EditMode {
	face, filter
}
