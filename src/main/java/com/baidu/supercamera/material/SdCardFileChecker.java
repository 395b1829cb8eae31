/*
 * Tests whether a path exists under the external storage root, by joining the root, a slash and
 * the path.
 */
package com.baidu.supercamera.material;

import android.os.Environment;

import java.io.File;

public final class SdCardFileChecker {
    private String rootDir = Environment.getExternalStorageDirectory()+"/";

    public final boolean exists(String relativePath) {
        return new File(rootDir + relativePath).exists();
    }
}
