/*
 * Lets a save task check whether a path is on screen and swap it for a new path.
 */
package com.baidu.supercamera.manager;

public interface PhotoViewerListener {
    public boolean isPathShowing(String path);

    public void notifyRefresh(String oldPath, String newPath);
}
