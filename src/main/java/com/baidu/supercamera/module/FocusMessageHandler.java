/*
 * Runs focus and capture callbacks on the Looper passed in. Code 2 calls onContinuousCapture and
 * code 3 calls onShutterDownCapture, each with the Boolean carried in obj. Code 0 resets touch
 * focus and refreshes the focus UI, and other codes are ignored.
 */
package com.baidu.supercamera.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.device.DeviceOrientation;

/**
 * 处理对焦和拍摄相关的消息。
 */
final class FocusMessageHandler extends Handler {

    private FocusManager manager;

    public FocusMessageHandler(FocusManager focusManager, Looper l) {
        super(l);
        manager = focusManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            LogUtils.e("CAM_FocusManager", "CAPTURE_CONTINUOUS");
            // obj must be a Boolean or the cast fails; both capture threads send Boolean false.
            manager.onContinuousCapture(((Boolean) msg.obj).booleanValue());
            break;
        case 3:
            LogUtils.e("CAM_FocusManager", "CAPTURE_SHUTTER_DOWN");
            manager.onShutterDownCapture(((Boolean) msg.obj).booleanValue());
            break;
        case 0:
            LogUtils.w("CAM_FocusManager", "RESET_TOUCH_FOCUS--open");
            manager.resetTouchFocus();
            // The focus view is reset only when device orientation is enabled, while updateFocusUi
            // runs in either case.
            if (DeviceOrientation.isEnabled()) {
                manager.ui.resetFocusView();
            }
            manager.updateFocusUi();
            break;
        default:
            break;
        }
    }
}
