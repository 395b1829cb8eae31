/*
 * Callback that receives date-grouped images, a result code and the file-name flag.
 */
package com.baidu.supercamera.album;

import java.util.List;

public interface AlbumGroupsListener {
	void onLoaded(List groups, int rc, boolean matchFileName);
}
