/*
 * A thread that, unless cancelled before it runs, sets FocusManager.focusState to 2 and sends
 * message code 3 with obj false to FocusManager's handler. Code 3 is the one FocusMessageHandler
 * routes to onShutterDownCapture.
 */
package com.baidu.supercamera.module;

import cn.garrilix.lib.utils.LogUtils;

/**
 * 按下快门后的拍摄线程，未被取消时通知handler进行拍摄。
 */
final class ShutterDownCaptureThread extends CaptureThread {

    private FocusManager focusManager;

    @Override
    public final void execute() {
        // execute installs and starts a fresh instance in FocusManager, because a Thread object
        // can be started only once.
        focusManager.shutterDownCaptureThread = new ShutterDownCaptureThread(focusManager);
        focusManager.shutterDownCaptureThread.start();
    }
    
    ShutterDownCaptureThread(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    @Override
    public final void run() {
        LogUtils.i("CAM_FocusManager", "ShutterDownCaptureRunnable--run");
        if (!isCancelled()) {
            LogUtils.i("CAM_FocusManager", "ShutterDownCaptureRunnable--open");
            focusManager.focusState = 2;
            focusManager.handler.obtainMessage(3, Boolean.valueOf(false)).sendToTarget();
        }
    }
}
