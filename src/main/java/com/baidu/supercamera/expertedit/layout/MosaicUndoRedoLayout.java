/*
 * Inflates an undo button and a redo button into this SeekBarLayout subclass and passes their
 * clicks to one registered listener. setUndoRedo swaps each button's image between an active and
 * an inactive drawable.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.supercamera.R;

public class MosaicUndoRedoLayout extends SeekBarLayout implements
		View.OnClickListener {

	public boolean isChangeByButton = false;
	private ImageView mBtnUndo;
	private ImageView mBtnRedo;
	private MosaicUndoRedoLayout$OnUndoRedoListener mOnUndoRedoListener;

	public MosaicUndoRedoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflate = LayoutInflater.from(context);
		View layout = layoutInflate.inflate(
				R.layout.wonder_mosaic_undo_redo_layout, this);

		mBtnRedo = (ImageView) layout
				.findViewById(R.id.wonder_mosaic_undo_redo_redo);
		mBtnUndo = (ImageView) layout
				.findViewById(R.id.wonder_mosaic_undo_redo_undo);
		mBtnRedo.setOnClickListener(this);
		mBtnUndo.setOnClickListener(this);
	}

	/**
	 * The listener is called without a null check, so it must be set before the buttons can be
	 * clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wonder_mosaic_undo_redo_undo:
			mOnUndoRedoListener.undo();
			break;
		case R.id.wonder_mosaic_undo_redo_redo:
			mOnUndoRedoListener.redo();
			break;
		}
	}

	/**
	 * 设置撤销重做监听器
	 * 
	 * @param listener
	 */
	public void setOnUndoRedoListener(MosaicUndoRedoLayout$OnUndoRedoListener listener) {
		mOnUndoRedoListener = listener;
	}

	/**
	 * Only the images change; click handling stays as it is, so clicks still reach the listener.
	 */
	public void setUndoRedo(boolean unEnable, boolean reEnable) {
		if (unEnable)
			mBtnUndo.setImageResource(R.drawable.expert_edit_btn_back_normal);
		else
			mBtnUndo.setImageResource(R.drawable.expert_edit_btn_no_back_normal);
		if (reEnable)
			mBtnRedo.setImageResource(R.drawable.expert_edit_btn_forward_normal);
		else
			mBtnRedo.setImageResource(R.drawable.expert_edit_btn_no_forward_normal);
	}
}
