/*
 * Runnable that asks the PhotoModule to release all of its cached resources when it runs.
 */
package com.baidu.supercamera.module;

final class DelayedModuleTask implements Runnable {
    private PhotoModule module;

    DelayedModuleTask(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void run() {
        module.releaseAllCache();
    }
}
