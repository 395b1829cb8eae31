package com.baidu.supercamera.module;

final class ResumeCaptureTask implements Runnable {
    private PhotoModule owner;

    private ResumeCaptureTask(PhotoModule module) {
        owner = module;
    }

    /**
     * The byte argument is ignored.
     */
    ResumeCaptureTask(PhotoModule module, byte byte0) {
        this(module);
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
