package com.baidu.supercamera.album;

/**
 * Built by LocalPicPreviewActivity's constructor, which does not keep it; it holds the screen only.
 */
final class PreviewTouchHelper {

    private LocalPicPreviewActivity activity;

    PreviewTouchHelper(LocalPicPreviewActivity activity) {
        this.activity = activity;
    }
}
