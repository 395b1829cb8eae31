package com.baidu.supercamera.water;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.water.data.WaterTouchListener;

/**
 * The watermark box over the preview. A drag moves it inside its DragViewParent (it is highlighted
 * while dragged); a long press on one of its texts opens the edit bar, whose confirm button sets
 * the typed text.
 */
public class DragView extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener {
    private WaterTouchListener touchListener;
    private final DragState state = new DragState(this);
    private final Runnable hideTask = new DragViewHideTask(this);
    private boolean paused;
    SearchBarController editBar;
    TextView editingView;

    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(WaterTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // the highlight goes 500 ms after the last touch: WaterTextView keeps a quick release on its
        // text as a tap, which never reaches this view
        removeCallbacks(hideTask);
        postDelayed(hideTask, 500);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state.downX = (int) event.getRawX();
                state.downY = (int) event.getRawY();
                state.posX = params.leftMargin;
                state.posY = params.topMargin;
                state.dragging = !paused;
                setHighlighted(state.dragging);
                break;
            case MotionEvent.ACTION_MOVE:
                if (state.dragging) {
                    setHighlighted(true);
                    View parent = (View) getParent();
                    int left = Math.max(0, Math.min(state.posX + (int) event.getRawX() - state.downX,
                            parent.getWidth() - getWidth()));
                    int top = Math.max(0, Math.min(state.posY + (int) event.getRawY() - state.downY,
                            parent.getHeight() - getHeight()));
                    params.leftMargin = left;
                    params.topMargin = top;
                    setLayoutParams(params);
                    layout(left, top, left + getWidth(), top + getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                state.dragging = false;
                break;
        }
        return true;
    }

    public void setHighlighted(boolean highlighted) {
        setBackgroundColor(highlighted ? 0x40FFFFFF : 0);
    }

    @Override
    public boolean onLongClick(View view) {
        if (paused || editBar == null || !(view instanceof TextView)) {
            return false;
        }
        editingView = (TextView) view;
        editBar.show(editingView.getText().toString());
        return true;
    }

    /** The edit bar's confirm button: the edited text takes the typed text. */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_confirm && editingView != null) {
            editingView.setText(editBar.getText());
            editBar.hide();
        }
    }

    public void refresh() {
        invalidate();
    }

    public void pause() {
        paused = true;
        state.dragging = false;
    }

    public void resume() {
        paused = false;
    }
}
