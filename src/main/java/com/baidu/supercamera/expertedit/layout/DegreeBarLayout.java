/*
 * Seek bar with an optional label and plus/minus icons, configured from XML attributes. Its layout
 * holds two bars, a normal one drawn over a background and a small one. The inherited mSeekBar
 * always refers to the visible bar, so callers must re-read it after setType. The constructor
 * inflates the views before reading attributes, because attribute handling uses the views it
 * finds.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.supercamera.R;

/**
 * 一个拖动条
 * 
 * 
 */
public class DegreeBarLayout extends SeekBarLayout {
    private Context mContext;

    public ImageView mImageMinus;

    public ImageView mImagePlus;

    public TextView mLabel;

    private LinearLayout mBackground;

    private boolean mIsSmall;

    public DegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Order matters: initAttrs sets the label, icons and bar on views that initViews creates.
        initViews(context);
        initAttrs(context, attrs);
    }

    /**
     * 隐藏
     */
    private void hideImage() {
        mImagePlus.setVisibility(View.GONE);
        mImageMinus.setVisibility(View.GONE);
    }

    /**
     * 读取自定义属性
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DegreeBarLayout);

        // 标签
        setLabel(typedArray.getString(R.styleable.DegreeBarLayout_label));
        
        // 类型type
        mIsSmall = typedArray.getBoolean(R.styleable.DegreeBarLayout_isSmall, false);
        // With isSmall set in XML, the normal bar and its background are hidden and the small bar
        // becomes mSeekBar.
        if (mIsSmall) {
            mSeekBar.setVisibility(GONE);
            mBackground.setVisibility(View.GONE);
            mSeekBar = (SeekBar)findViewById(R.id.change_seekbar_s);
            mSeekBar.setVisibility(View.VISIBLE);
        }

        // 加减图标
        int plusResId = typedArray.getResourceId(R.styleable.DegreeBarLayout_iconAdd, 0);
        // A missing icon attribute reads as 0, which hides that icon.
        if (plusResId > 0) {
            mImagePlus.setImageResource(plusResId);
        } else {
            mImagePlus.setVisibility(View.GONE);
        }
        int minusResId = typedArray.getResourceId(R.styleable.DegreeBarLayout_iconMinus, 0);
        if (minusResId > 0) {
            mImageMinus.setImageResource(minusResId);
        } else {
            mImageMinus.setVisibility(View.GONE);
        }
        
        // 是否显示加减图标
        boolean hideImage = typedArray.getBoolean(R.styleable.DegreeBarLayout_noIcons, false);
        // noIcons is applied last, so it overrides the icon visibility chosen above.
        if (hideImage) {
            hideImage();
        } else {
            showImage();
        }
        typedArray.recycle();
        
    }

    private void initViews(Context context) {
        View mAdjustSeekLayout = LayoutInflater.from(context).inflate(R.layout.degree_bar_layout, this);
        mImagePlus = (ImageView)mAdjustSeekLayout.findViewById(R.id.image_add);
        mImageMinus = (ImageView)mAdjustSeekLayout.findViewById(R.id.image_minus);
        mLabel = (TextView)mAdjustSeekLayout.findViewById(R.id.adjust_label);
        mSeekBar = (SeekBar)mAdjustSeekLayout.findViewById(R.id.change_seekbar);
        // The normal bar is drawn with no thumb offset.
        if (mSeekBar.getThumbOffset() != 0) {
            mSeekBar.setThumbOffset(0);
            mSeekBar.invalidate();
        }
        mSeekBar.setVisibility(View.VISIBLE);
        mBackground = (LinearLayout)mAdjustSeekLayout.findViewById(R.id.degree_bar_background);
        mBackground.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加减按钮
     */
    private void showImage() {
        mImagePlus.setVisibility(View.VISIBLE);
        mImageMinus.setVisibility(View.VISIBLE);
    }

    /**
     * 重置
     */
    public void reset() {
        // Only the active bar is reset. The hidden one keeps its progress.
        mSeekBar.setProgress(0);
    }

    /**
     * 设置标签
     * 
     * @param resID
     */
    public void setLabel(int resID) {
        // A resource id of 0 or less hides the label.
        if(resID > 0){
            mLabel.setVisibility(View.VISIBLE);
            mLabel.setText(resID);
        }else{
            mLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 具体设置标签的内容
     * 
     * @param labelStr
     */
    public void setLabel(String labelStr) {
        // Null, empty or blank text hides the label.
        if(labelStr == null || labelStr.trim().length() == 0){
            mLabel.setVisibility(GONE);
        }else{
            mLabel.setVisibility(VISIBLE);
            mLabel.setText(labelStr);
        }
    }

    /**
     * 设置当前的Progress
     * 
     * @param progress
     */
    public void setProgress(int progress){
        mSeekBar.setProgress(progress);
    }
    
    /**
     * 设置类型
     * 
     * @param smallType
     */
    public void setType(boolean smallType) {
        // The bars are swapped only when the type changes, so repeated calls with the same value
        // do nothing.
        if (smallType != mIsSmall) {
            mIsSmall = smallType;
            if (mIsSmall) {
                mSeekBar.setVisibility(GONE);
                mBackground.setVisibility(View.GONE);
                mSeekBar = (SeekBar)findViewById(R.id.change_seekbar_s);
                if (mSeekBar.getThumbOffset() != 0) {
                    // The small bar uses a dimension-resource thumb offset, but only when its
                    // current offset is nonzero.
                    mSeekBar.setThumbOffset(mContext.getResources().getDimensionPixelSize(
                            R.dimen.degree_bar_mSeekBar_s_thumboffset));
                    mSeekBar.invalidate();
                }
                mSeekBar.setVisibility(View.VISIBLE);
            } else {
                mSeekBar.setVisibility(GONE);
                mBackground.setVisibility(View.VISIBLE);
                mSeekBar = (SeekBar)findViewById(R.id.change_seekbar);
                if (mSeekBar.getThumbOffset() != 0) {
                    mSeekBar.setThumbOffset(0);
                    mSeekBar.invalidate();
                }
                mSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

}
