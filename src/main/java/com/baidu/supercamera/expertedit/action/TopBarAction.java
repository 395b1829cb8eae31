/*
 * Wires the top bar's OK and cancel buttons to one Effect and ends effect mode when that effect
 * accepts. OK records an undo checkpoint and refreshes the undo and redo buttons, while cancel
 * resets the operation queue. On either path a true result recycles the cached original image,
 * returns the layout to menu mode and hands control back to ScreenControl.
 */
package com.baidu.supercamera.expertedit.action;

import android.view.MotionEvent;
import android.view.View;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.OperationQueue;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.effect.Effect;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.utils.ClickUtils;
import com.baidu.supercamera.utils.EventIds;
import com.baidu.supercamera.utils.Utility;

public class TopBarAction extends Action implements View.OnClickListener, View.OnTouchListener {

	private Effect mDelegate = null;

	/**
	 * Each new instance replaces the buttons' click listeners, so only the most recently created
	 * effect receives OK and cancel.
	 */
	public TopBarAction(Effect delegate) {
		mDelegate = delegate;

		View topBarView = LayoutController.getSingleton().getTopBarLayout();
		topBarView.findViewById(R.id.effect_ok).setOnClickListener(this);
		topBarView.findViewById(R.id.effect_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}

		OperationQueue operationQueue = OperationQueue.getSingleton();

		boolean lastState = false;

		switch (v.getId()) {
		case R.id.effect_ok:
			ScreenControl.getSingleton().isSaveByRow = false;
			ScreenControl.getSingleton().isHasOther = true;
			if (mDelegate != null) {
				lastState = mDelegate.onOk();
			}
			// A false result from onOk keeps effect mode open and records no checkpoint.
			if (lastState) {
				LogUtils.e("YTL", EventIds.OK_EVENT + "   : "
						+ EventIds.getEventTag());
				if (LayoutController.getSingleton()!=null&&LayoutController.getSingleton().getActivity() != null) {
					Utility.onEvent(LayoutController.getSingleton().getActivity(), EventIds.OK_EVENT,
							EventIds.getEventTag());
					LogStoreUtils.storeDataCommitOnce(EventIds.getEventTag());
				}
				// The checkpoint is taken after onOk, so it captures the image as the effect left
				// it.
				operationQueue.addCheckPoint(ScreenControl.getSingleton().getGroundImageBitmap());
				operationQueue.setSavedFlag(false, null);
				ScreenControl.getSingleton().mIsEffectMode = false;
				LayoutController.getSingleton().setUnReDo(operationQueue.canUndo(), operationQueue.canRedo());
			}
			break;
		case R.id.effect_cancel:
			if (mDelegate != null) {
				lastState = mDelegate.onCancel();
			}
			if (lastState) {
				operationQueue.reset();
			}
			break;
		default:
			break;
		}
		if (lastState) {
			ScreenControl.getSingleton().mIsEffectMode = false;
			if (BounceGalleryAdapter.originalImage != null) {
				BounceGalleryAdapter.originalImage.recycle();
				BounceGalleryAdapter.originalImage = null;
			}
			LayoutController.getSingleton().setMenuModeFromEffectMode();
			ScreenControl.getSingleton().obtainControl();
			BounceGalleryAdapter.selectItem = 0;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are forwarded to onClick and always consumed.
		onClick(v);
		return true;
	}

}
