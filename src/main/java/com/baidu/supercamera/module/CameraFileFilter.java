/*
 * Filters directory listings to camera image names by matching each name against one fixed
 * pattern, and logs every decision under the CameraStorage tag.
 */
package com.baidu.supercamera.module;

import cn.garrilix.lib.utils.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class CameraFileFilter implements FilenameFilter {
    CameraFileFilter() {
    }

    @Override
    public final boolean accept(File dir, String filename) {
        // Needs an underscore run between each group and nine or more final digits:
        // "ab_1_123456789.png" matches, while "ab_1_12345678.png" (eight digits) does not.
        boolean isRightName = Pattern.matches("^[a-zA-Z]{0,4}[_]{1,}[0-9]{0,8}[_]{1,}[0-9]{9,}[_]{0,1}\\.(jpg|png)$", filename);
        LogUtils.d("CameraStorage", "accept result is" + String.valueOf(isRightName));
        return isRightName;
    }
}
