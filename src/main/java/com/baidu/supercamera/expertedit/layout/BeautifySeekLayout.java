/*
 * Seek bar layout for beautify effects. It wraps a DegreeBarLayout with a label and a move button.
 * The inherited mSeekBar is pointed at whichever bar the inner DegreeBarLayout currently shows, so
 * base-class seek handling follows a change of style.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.supercamera.R;

/**
 * 美化部分的拖动条布局
 * 
 * 
 */
public class BeautifySeekLayout extends SeekBarLayout {

    private static final int STEP = 5;

    private Context mContext;

    private TextView mBeautifyLabel;

    private DegreeBarLayout mSeekBarLayout;

    private Button mMove;
    
    public BeautifySeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.beautify_seek_layout, this);
        mBeautifyLabel = (TextView)layout.findViewById(R.id.beautify_label);
        mSeekBarLayout = (DegreeBarLayout)layout.findViewById(R.id.seekbar);
        // The normal-size bar is selected here, which also assigns mSeekBar before anything uses
        // it.
        setSeekbarType(false);
        mMove = (Button)layout.findViewById(R.id.button_move);
    }

    public Button getButton(){
        return mMove;
    }

    /**
     * 隐藏加减按钮
     * 
     */
    public void hideImage() {
        // The plus and minus icons live inside the inner DegreeBarLayout, so they are looked up
        // there.
        mSeekBarLayout.findViewById(R.id.image_add).setVisibility(View.GONE);
        mSeekBarLayout.findViewById(R.id.image_minus).setVisibility(View.GONE);
    }
    
    /**
     * 设置标签
     * 
     * @param id
     */
    public void setBeautifyLabel(int id) {
        // A resource id of 0 hides the label instead of setting text.
        if(id != 0) {
            mBeautifyLabel.setText(id);
            mBeautifyLabel.setVisibility(View.VISIBLE);
        }else{
            mBeautifyLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 设置底下DegreeBarLayout的样式
     * 
     * @param small
     */
    public void setSeekbarType(boolean small){
        if(small){
            mSeekBarLayout.setType(true);
            // setType swaps the inner layout's active bar, so mSeekBar must be re-read after it.
            // Otherwise it would keep the now hidden bar.
            mSeekBar = mSeekBarLayout.getSeekBar();
        }else{
            mSeekBarLayout.setType(false);
            mSeekBar = mSeekBarLayout.getSeekBar();
        }
    }

    /**
     * 显示加减按钮
     */
    public void showImage() {
        View mImageAdd = mSeekBarLayout.findViewById(R.id.image_add);
        mImageAdd.setVisibility(View.VISIBLE);
        View mImageMinus = mSeekBarLayout.findViewById(R.id.image_minus);
        mImageMinus.setVisibility(View.VISIBLE);
    }

}
