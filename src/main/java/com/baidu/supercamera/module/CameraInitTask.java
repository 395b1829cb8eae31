/*
 * Runnable that initializes the owner's intelligentMode with the application context and stores
 * its isReady result in owner.initResult.
 */
package com.baidu.supercamera.module;

final class CameraInitTask implements Runnable {
    /** Hosted module */
    private PhotoModule owner;

    CameraInitTask(PhotoModule module) {
        owner = module;
    }

    @Override
    public void run() {
        owner.intelligentMode.init(owner.activity.getApplicationContext());
        owner.initResult = owner.intelligentMode.isReady();
    }
}
