/*
 * Drives the editor's top menu: undo, redo, save and back. Undo and redo step through the shared
 * OperationQueue, then refresh either an active crop effect or the gallery selection, and update
 * the undo and redo buttons. Save first closes an active mode 3 effect. It then either shows the
 * save dialog or starts an asynchronous save behind a progress dialog. Undo, redo and back do
 * nothing while LayoutController reports a save in progress.
 */
package com.baidu.supercamera.expertedit.action;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.FileControl;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.MotuProgressDialog;
import com.baidu.supercamera.expertedit.OperationQueue;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.effect.CropEffect;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.utils.ClickUtils;

public class TopMenuAction extends Action implements View.OnClickListener, View.OnTouchListener {
	Context mContext = null;
	private Button mBtnUndo;
	private Button mBtnRedo;

	/**
	 * Set true on construction. While it is true, save always starts a new save instead of showing
	 * the dialog.
	 */
	boolean mFirst = true;
	Uri mUri;
	MotuProgressDialog mProgressDialog;

	public TopMenuAction(Context context) {
		mContext = context;
		mFirst = true;


		View topMenuView = LayoutController.getSingleton().getTopMenuLayout();
		mBtnUndo = (Button) topMenuView.findViewById(R.id.undo);
		mBtnRedo = (Button) topMenuView.findViewById(R.id.redo);

		
		mBtnUndo.setOnClickListener(this);
		mBtnRedo.setOnClickListener(this);

		// The icon back button gets a listener but is hidden; the text back button is the visible
		// one.
		topMenuView.findViewById(R.id.back).setOnClickListener(this);
		topMenuView.findViewById(R.id.back).setVisibility(View.GONE);
		
		topMenuView.findViewById(R.id.back_tv).setVisibility(View.VISIBLE);
		topMenuView.findViewById(R.id.back_tv).setOnClickListener(this);

		topMenuView.findViewById(R.id.save).setOnClickListener(this);

	}

	private void showProgressDialog() {
		// A new dialog is created only when none exists or the old one is no longer showing, so
		// repeated taps do not stack dialogs. The user cannot cancel it.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = MotuProgressDialog.show(mContext, R.string.process_saving, 0);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setOnStatusListener(new ProgressStatusListener(this));
		}
	}

	

	@Override
	public void onClick(View v) {
		// avoid fast click
		if (ClickUtils.isFastClick()) {
			return;
		}

		OperationQueue operationQueue = OperationQueue.getSingleton();
		LayoutController layoutController = LayoutController.getSingleton();
		switch (v.getId()) {
		case R.id.undo:
			if (LayoutController.getSingleton().isSaving) {
				return;
			}
			// A failed undo shows a tip and leaves everything else unchanged.
			if (!operationQueue.undo()) {
				ToastUtils.show(mContext.getString(R.string.tips_can_not_undo));
				return;
			}
			// Makes the gallery action take a fresh snapshot on its next one-key effect instead of
			// restoring its stored copy.
			HorizontalListViewGalleryAction.isUndoRedo = true;
			// In mode 3 with a crop effect, the crop scale is refreshed. Otherwise the gallery
			// selection returns to item 0 and the gallery redraws.
			if (ScreenControl.getSingleton().mCurEffect != null && ScreenControl.getSingleton().currentMode == 3
					&& ScreenControl.getSingleton().mCurEffect instanceof CropEffect) {
				CropEffect cropEffect = (CropEffect) ScreenControl.getSingleton().mCurEffect;
				cropEffect.refreshCropScale();
			} else {
				BounceGalleryAdapter.selectItem = 0;
				Adapter adapter = LayoutController.getSingleton().getBounceGallery().getAdapter();
				if (adapter != null) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}

			layoutController.setUnReDo(operationQueue.canUndo(), operationQueue.canRedo());

			break;
		case R.id.redo:
			if (LayoutController.getSingleton().isSaving) {
				return;
			}
			if (!operationQueue.redo()) {
				ToastUtils.show(mContext.getString(R.string.tips_can_not_undo));
				return;
			}
			HorizontalListViewGalleryAction.isUndoRedo = true;
			if (ScreenControl.getSingleton().mCurEffect != null && ScreenControl.getSingleton().currentMode == 3
					&& ScreenControl.getSingleton().mCurEffect instanceof CropEffect) {
				CropEffect cropEffect = (CropEffect) ScreenControl.getSingleton().mCurEffect;
				cropEffect.refreshCropScale();
			} else {
				BounceGalleryAdapter.selectItem = 0;
				Adapter adapter = LayoutController.getSingleton().getBounceGallery().getAdapter();
				if (adapter != null)
					((BaseAdapter) adapter).notifyDataSetChanged();
			}
			layoutController.setUnReDo(operationQueue.canUndo(), operationQueue.canRedo());

			break;
		case R.id.save:
			LogUtils.d("YTL", "currentMode = " + ScreenControl.getSingleton().currentMode);
			// In mode 3 the active effect is committed with onOk and saveAndTitle when isChange is
			// set, or cancelled otherwise. Move and zoom are then re-enabled and the menu leaves
			// effect mode.
			if (ScreenControl.getSingleton().currentMode == 3) {

				if (ScreenControl.getSingleton().isChange) {
					ScreenControl.getSingleton().mCurEffect.onOk();
					ScreenControl.getSingleton().saveAndTitle();
				} else {
					ScreenControl.getSingleton().mCurEffect.onCancel();
				}

				GroundImage groundImage = ScreenControl.getSingleton().getGroundImage();
				groundImage.setFlagMove(true);
				groundImage.setFlagZoom(true);

				ScreenControl.getSingleton().mIsEffectMode = false;
				LayoutController.getSingleton().setMenuModeFromEffectMode();
				ScreenControl.getSingleton().obtainControl();
				ScreenControl.getSingleton().isChange = false;
			}
			
			BounceGalleryAdapter.selectItem = 0;
			// The dialog for mUri is shown only when mFirst is false and the queue's saved flag is
			// set. Otherwise a save runs with the row or default callback, chosen by isSaveByRow.
			if (!mFirst && operationQueue.getSavedFlag()) {
				layoutController.showSaveDailg(mUri);
			} else {
				showProgressDialog();
				if (ScreenControl.getSingleton().isSaveByRow) {
					new FileControl().saveAsync(mContext, null, null, new RowSaveCallback(this));
				} else {
					new FileControl().saveAsync(mContext, null, null, new DefaultSaveCallback(this));
				}
			}
			break;
		case R.id.back:
		case R.id.back_tv:
			BounceGalleryAdapter.selectItem = 0;
			// While saving, the break is skipped and control falls into default, so back only
			// resets the selection.
			if (!LayoutController.getSingleton().isSaving) {
				LayoutController.getSingleton().toBeReturned();
				break;
			}
		
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch without acting on it; clicks are handled by onClick.
		return true;
	}

}
