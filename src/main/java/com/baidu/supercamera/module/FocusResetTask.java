/*
 * Cancels autofocus and reports a failed focus to PhotoModule.onFocusResult, ending the attempt
 * without a camera callback.
 */
package com.baidu.supercamera.module;

final class FocusResetTask implements Runnable {
    private PhotoModule owner;

    FocusResetTask(PhotoModule module) {
        owner = module;
    }

    @Override
    public final void run() {
        owner.cancelAutoFocus();
        PhotoModule.onFocusResult(owner, false);
    }
}
