/*
 * Host hooks that PhotoController calls to report feature state and busy status, and to query
 * whether features are enabled.
 */
package com.baidu.supercamera.module;

public interface PhotoControllerCallback {
    void setCaptureState(int feature, boolean on, boolean showHint);

    void setCaptureBusy(boolean busy);

    boolean isFeatureEnabled(String feature);
}
