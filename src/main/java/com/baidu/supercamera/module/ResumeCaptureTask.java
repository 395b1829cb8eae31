package com.baidu.supercamera.module;

final class ResumeCaptureTask implements Runnable {
    private PhotoModule owner;

    ResumeCaptureTask(PhotoModule module) {
        owner = module;
    }

    @Override
    public final void run() {
        PhotoModule.updateDelayed(owner, 0);
        // The shutter is unlocked only when it is locked and no save is in progress.
        if (owner.controls.isShutterLocked() && !owner.saving) {
            owner.controls.unlockShutter();
        }
    }
}
