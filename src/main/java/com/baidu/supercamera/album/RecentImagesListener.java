/*
 * Callback receiving recent images, a result code (201 when storage is unmounted) and load stats.
 */
package com.baidu.supercamera.album;

import java.util.List;

public interface RecentImagesListener {
	void onLoadedWithStats(List images, int rc, com.sina.weibo.sdk.net.a_2 stat);
}
