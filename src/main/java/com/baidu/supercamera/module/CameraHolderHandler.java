/*
 * Handler on CameraHolder's background thread that answers the delayed message 1 by calling
 * releaseWhenIdle while the camera is not in use; other messages are ignored.
 */
package com.baidu.supercamera.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CameraHolderHandler extends Handler {
	
	private CameraHolder cameraHolder;
	
	CameraHolderHandler(CameraHolder cameraHolder, Looper looper) {
		super(looper);
		this.cameraHolder = cameraHolder;
	}
	
	@Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
	    	case 1 : {
	    		// Holds the same monitor as CameraHolder's synchronized methods, so inUse cannot
	    		// change between this check and the call.
	    		synchronized (cameraHolder) {
	    			if (!cameraHolder.inUse)
	    				cameraHolder.releaseWhenIdle();
	    			return;
	    		}
    		}
	    	default : {
	    		return;
	    	}
    	}
    }
}
