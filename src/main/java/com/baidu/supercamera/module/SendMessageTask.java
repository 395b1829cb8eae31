/*
 * Runnable that posts empty message 83 to the module's main handler, so the message is handled on
 * that handler's thread.
 */
package com.baidu.supercamera.module;

final class SendMessageTask implements Runnable {
    private PhotoModule module;

    SendMessageTask(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void run() {
        this.module.mainHandler.sendEmptyMessage(83);
    }
}
