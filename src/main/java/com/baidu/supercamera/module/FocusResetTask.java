package com.baidu.supercamera.module;

final class FocusResetTask implements Runnable {
    private PhotoModule owner;

    private FocusResetTask(PhotoModule photoModule1) {
        owner = photoModule1;
    }

    /**
     * The byte argument is ignored.
     */
    FocusResetTask(PhotoModule photoModule1, byte byte0) {
        this(photoModule1);
    }

    @Override
    public final void run() {
        // Cancels autofocus and always reports a failed focus.
        owner.cancelAutoFocus();
        PhotoModule.onFocusResult(owner, false);
    }
}
