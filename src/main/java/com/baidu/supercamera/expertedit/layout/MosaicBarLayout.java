/*
 * Inflates the mosaic tool bar into itself and works as a two-way toggle between the pen and the
 * eraser, with its degree bar's minus and plus buttons hidden. A click first reports the chosen
 * draw type to the registered listener, then moves the selected state to the clicked button;
 * resetState brings back the pen selection without telling anyone.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.supercamera.R;

/**
 * 马赛克编辑下方的图片与橡皮的选择框
 *
 */
public class MosaicBarLayout extends RelativeLayout implements
		View.OnClickListener {

	public DegreeBarLayout degreeBarLayout;
	private View mViewPen;
	private View mViewEraser;
	public boolean isChangeByButton = false;
	private MosaicBarLayout$OnMosaicTypeChangeListener mOnMosaicTypeChangeListener;

	public MosaicBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflate = LayoutInflater.from(context);
		View layout = layoutInflate.inflate(
				R.layout.wonder_mosaic_layout_layout,
				this);

		// The inflated layout must hold a DegreeBarLayout with this id, because both the cast and
		// the button access depend on it.
		degreeBarLayout = (DegreeBarLayout)layout.findViewById(R.id.wonder_mosaic_layout_degree);		
		degreeBarLayout.mImageMinus.setVisibility(View.GONE);
		degreeBarLayout.mImagePlus.setVisibility(View.GONE);
		
		mViewPen = layout.findViewById(R.id.wonder_mosaic_layout_pen);
		mViewEraser = layout.findViewById(R.id.wonder_mosaic_layout_eraser);
		mViewPen.setOnClickListener(this);
		mViewEraser.setOnClickListener(this);
		
		mViewPen.setSelected(true);//初始状态为画笔
	}

	/**
	 * The listener is called without a null check, so setOnMosaicTypeChangeListener must run
	 * before either button can be clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wonder_mosaic_layout_pen:
			mOnMosaicTypeChangeListener.changeType(MosaicBarLayout$DrawType.Image);
			mViewPen.setSelected(true);
			mViewEraser.setSelected(false);
			break;
		case R.id.wonder_mosaic_layout_eraser:
			mOnMosaicTypeChangeListener.changeType(MosaicBarLayout$DrawType.Eraser);
			mViewPen.setSelected(false);
			mViewEraser.setSelected(true);
			break;
		}
	}
	
	/**
	 * Only the visual selection is reset; the listener is not told, so the caller must reset the
	 * draw type itself.
	 */
	public void resetState() {
		mViewPen.setSelected(true);
		mViewEraser.setSelected(false);
	}

	/**
	 * 设置改变马赛克模式的监听器
	 * @param listener
	 */
	public void setOnMosaicTypeChangeListener(MosaicBarLayout$OnMosaicTypeChangeListener listener) {
		mOnMosaicTypeChangeListener = listener;
	}
}
