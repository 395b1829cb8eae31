/*
 * A thread that, unless cancelled before it runs, sets FocusManager.focusState to 2 and sends
 * message code 2 with obj false to FocusManager's handler. Code 2 is the one FocusMessageHandler
 * routes to onContinuousCapture.
 */
package com.baidu.supercamera.module;

import cn.garrilix.lib.utils.LogUtils;

/**
 * 连拍线程，未被取消时通知handler进行连拍。
 */
final class ContinuousCaptureThread extends CaptureThread {

    private FocusManager focusManager;

    @Override
    public final void execute() {
        // execute installs and starts a fresh instance in FocusManager, because a Thread object
        // can be started only once.
        focusManager.continuousCaptureThread = new ContinuousCaptureThread(focusManager);
        focusManager.continuousCaptureThread.start();
    }
    
    ContinuousCaptureThread(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    @Override
    public final void run() {
        LogUtils.i("CAM_FocusManager", "ContinuousCaptureRunnable--run");
        if (!isCancelled()) {
            LogUtils.i("CAM_FocusManager", "ContinuousCaptureRunnable--open");
            focusManager.focusState = 2;
            focusManager.handler.obtainMessage(2, Boolean.valueOf(false)).sendToTarget();
        }
    }
}
