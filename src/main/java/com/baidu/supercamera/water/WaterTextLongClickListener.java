package com.baidu.supercamera.water;

import android.view.View;

final class WaterTextLongClickListener implements View.OnLongClickListener {
    private WaterTextView textView;

    WaterTextLongClickListener(WaterTextView textView) {
        this.textView = textView;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The text view's parent must be a DragView, which opens the edit bar for this text.
        DragView dragView = (DragView) textView.getParent();
        return dragView.onLongClick(view);
    }
}
