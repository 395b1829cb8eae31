/*
 * setLoading(false) uses GONE, not INVISIBLE, so the hidden spinner also gives up its space in the
 * layout.
 */
package com.baidu.supercamera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner shown while something loads
 */
public class LoadingStateView extends ProgressBar {

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }
}
