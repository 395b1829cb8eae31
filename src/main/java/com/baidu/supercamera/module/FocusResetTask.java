package com.baidu.supercamera.module;

final class FocusResetTask implements Runnable {
    private PhotoModule owner;

    private FocusResetTask(PhotoModule module) {
        owner = module;
    }

    /**
     * The byte argument is ignored.
     */
    FocusResetTask(PhotoModule module, byte byte0) {
        this(module);
    }

    @Override
    public final void run() {
        // Cancels autofocus and always reports a failed focus.
        owner.cancelAutoFocus();
        PhotoModule.onFocusResult(owner, false);
    }
}
