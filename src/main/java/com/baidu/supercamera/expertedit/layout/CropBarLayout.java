/*
 * Crop toolbar with preview, aspect-ratio and reset buttons and a panel of nine ratio choices.
 * resetCropBar wires the click handlers and fills the ratio list, so it must run before
 * setCropScaleChangedListener. onClick toggles the preview through the ScreenControl singleton and
 * toggles the ratio panel. setViewState and updateCropBarState swap icons and clickability for the
 * buttons.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ScreenControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪的菜单
 * 
 */
public class CropBarLayout extends RelativeLayout implements View.OnClickListener {

    private View mView;

    private TextView mPreviewView;

    private TextView mScaleView;

    private TextView mResetView;

    View mCropScaleLayout;

    private List mCropScaleList;

    /**
     * Tracks whether the preview image is shown, so the next preview click either removes or adds
     * it.
     */
    private boolean isPreviewing = false;

    public static final int DISABLE = 1;

    public static final int ENABLE = 2;

    public CropBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = LayoutInflater.from(context).inflate(R.layout.crop_bar_layout, this);
        mPreviewView = (TextView)mView.findViewById(R.id.crop_preview_view);
        mScaleView = (TextView)mView.findViewById(R.id.crop_scale_view);
        mResetView = (TextView)mView.findViewById(R.id.crop_reset_view);
        mCropScaleLayout = mView.findViewById(R.id.crop_scale_linearlayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crop_preview_view:
                // Starting a preview also hides the ratio panel if it is showing.
                if (isPreviewing) {
                    ScreenControl.getSingleton().removePreviewBmp();
                    isPreviewing = false;
                } else {
                    if (mCropScaleLayout.getVisibility() != GONE) {
                        mCropScaleLayout.setVisibility(GONE);
                    }
                    ScreenControl.getSingleton().addPreviewBmp();
                    isPreviewing = true;
                }
                break;
            case R.id.crop_scale_view:
                // From the initial INVISIBLE state, the first click shows the panel. Later clicks
                // alternate between VISIBLE and GONE.
                if (mCropScaleLayout.getVisibility() != VISIBLE) {
                    mCropScaleLayout.setVisibility(VISIBLE);
                } else {
                    mCropScaleLayout.setVisibility(GONE);
                }
                break;
        }
    }

    public void resetCropBar() {
        mPreviewView.setOnClickListener(this);
        mScaleView.setOnClickListener(this);
        // The ratio panel starts INVISIBLE, not GONE, so it keeps its space in the layout.
        mCropScaleLayout.setVisibility(INVISIBLE);
        // The insertion order here defines the index that setCropScaleChangedListener maps to a
        // ratio.
        mCropScaleList = new ArrayList();
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_1_1));
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_2_1));
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_1_2));
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_3_2));
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_2_3));
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_4_3));
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_3_4));
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_16_9));
        mCropScaleList.add((TextView)mView.findViewById(R.id.crop_scale_9_16));
        // Initial state: reset disabled, ratio enabled, and the preview button showing its
        // "preview" face with the preview flag cleared.
        setViewState(R.id.crop_reset_view, false);
        setViewState(R.id.crop_scale_view, true);
        setViewState(R.id.crop_preview_view, false);
        setIsPreview(false);
    }

    /**
     * 设置尺寸切换接口
     * 
     * @param changed
     */
    public void setCropScaleChangedListener(final OnCropScaleChanged changed) {
        // mv[i] is the width/height ratio sent for the i-th view added in resetCropBar, e.g.
        // index 1, crop_scale_2_1, sends 2. Both lists must keep the same order and length.
        final float[] mv = new float[] {1f, 2f, 0.5f, 1.5f, 2f/3, 4f/3, 3f/4, 16f/9, 9f/16};
        ((TextView)mView.findViewById(R.id.crop_reset_view)).setOnClickListener(
                new CropScaleResetListener(this, changed)
        );
        // The ratio views become clickable only here. Each one gets its own index into mv.
        for (int i = 0; i < mCropScaleList.size(); i++) {
            ((TextView)mCropScaleList.get(i)).setClickable(true);
            ((TextView)mCropScaleList.get(i)).setOnClickListener(
                    new CropScaleItemListener(this, changed, mv, i)
            );
        }
    }

    /**
     * 设置是否是预览状态
     * 
     * @param isPreview
     */
    public void setIsPreview(boolean isPreview) {
        isPreviewing = isPreview;
    }

    /**
     * 设置按钮的状态
     * 
     * @param id
     * @param isEnable
     */
    public void setViewState(int id, boolean isEnable) {
        // Ids other than the three buttons are ignored.
        if (id == R.id.crop_reset_view) {
            Drawable drawable;
            if (isEnable) {
                drawable = getResources().getDrawable(R.drawable.top_reset_enable);
                mResetView.setClickable(true);
            }
            else {
                drawable = getResources().getDrawable(R.drawable.top_reset_disable);
                mResetView.setClickable(false);
            }
            // Bounds must be set explicitly, because setCompoundDrawables, unlike the
            // intrinsic-bounds variant, draws nothing without them.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mResetView.setCompoundDrawables(null, drawable, null, null);
        } else if (id == R.id.crop_scale_view) {
            Drawable drawable2;
            if (isEnable) {
                drawable2 = getResources().getDrawable(R.drawable.top_ratio_enable);
                mScaleView.setClickable(true);
            }
            else {
                drawable2 = getResources().getDrawable(R.drawable.top_ratio_disable);
                mScaleView.setClickable(false);
            }
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            mScaleView.setCompoundDrawables(null, drawable2, null, null);

        } else if (id == R.id.crop_preview_view) {
            // For the preview button, isEnable picks the "cancel" face rather than clickability.
            // The button stays clickable in both states.
            if (isEnable) {
                Drawable mDrawableCancel;
                mPreviewView.setText(R.string.text_cancel);
                mDrawableCancel = getResources().getDrawable(R.drawable.top_cancel_enable);
                mDrawableCancel.setBounds(0, 0, mDrawableCancel.getIntrinsicWidth(),
                        mDrawableCancel.getIntrinsicHeight());
                mPreviewView.setCompoundDrawables(null, mDrawableCancel, null, null);
            } else {
                mPreviewView.setText(R.string.text_preview);
                Drawable mDrawablePreview = getResources().getDrawable(R.drawable.top_preview_enable);
                mDrawablePreview.setBounds(0, 0, mDrawablePreview.getIntrinsicWidth(),
                        mDrawablePreview.getIntrinsicHeight());
                mPreviewView.setCompoundDrawables(null, mDrawablePreview, null, null);
            }
        }
    }

    /**
     * 按钮变化时触发
     * 
     * @param flag
     */
    public void updateCropBarState(boolean flag) {
        // true means a preview is active: only the cancel face of the preview button is offered,
        // and reset and ratio are disabled. false restores reset, ratio and the preview face.
        if (flag) {
            setViewState(R.id.crop_reset_view, false);
            setViewState(R.id.crop_preview_view, true);
            setViewState(R.id.crop_scale_view, false);
        } else {
            setViewState(R.id.crop_reset_view, true);
            setViewState(R.id.crop_preview_view, false);
            setViewState(R.id.crop_scale_view, true);
        }
    }

    /**
     * 裁剪的接口
     */
    public interface OnCropScaleChanged {

        /**
         * xoverY is the width-to-height ratio, for example 16/9 for the 16:9 choice.
         */
        void changeCropScale(float xoverY, boolean isRefresh);

    }
}
