/*
 * Auto-beauty level picker that inflates its own layout. It hands the five sel_ drawables to a
 * BottomSelectorAction and forwards the clicked index to the registered OnLevekChangeListener.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.action.BottomSelectorAction;
import com.baidu.supercamera.expertedit.action.BottomSelectorAction.OnSelectorClickedListener;

public class AutoBeautyLayout extends RelativeLayout implements OnSelectorClickedListener {

    private LayoutInflater mInflater;
    private View myView;
    /**
     * Five level images, one per selector entry. The clicked entry's index, 0 to 4, is reported.
     */
    private final int[] mImgList = {R.drawable.sel_1,R.drawable.sel_2,R.drawable.sel_3,R.drawable.sel_4,R.drawable.sel_5};
    private OnLevekChangeListener mOnLevekChangeListener;
    private Context mContext;
    private LinearLayout mLayout;
    private BottomSelectorAction mAction;

    public AutoBeautyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        myView = mInflater.inflate(R.layout.auto_beauty_layout, this);
        mLayout = (LinearLayout)myView.findViewById(R.id.auto_beauty_layout_linear);
    }

    @Override
    public void onIndexClick(int index) {
        // A listener must be registered through setOnLevekChangeListener before any entry is
        // clicked.
        mOnLevekChangeListener.changeLevel(index);
    }

    public void release() {
        // mAction exists only after setButtonState has run, so call that first.
        mAction.release();
    }

    public void setButtonState(int index) {
        // Builds a new selector each call, with index as the preselected entry and this layout
        // receiving the clicks.
        mAction = new BottomSelectorAction(mContext, mImgList, mLayout, index, this, false);
    }

    public void setOnLevekChangeListener(OnLevekChangeListener levekChangeListener) {
        mOnLevekChangeListener = levekChangeListener;
    }

    /**
     * 自动美化操作接口
     */
    public interface OnLevekChangeListener {

        /**
         * @param level the selected level index
         */
        void changeLevel(int level);

    }
}
