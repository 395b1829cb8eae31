/*
 * Counts a delay capture down on the main thread by reposting one tick runnable every second until
 * the count reaches zero, then hides itself. start cancels any pending tick before beginning, so
 * only one countdown runs at a time. isRunning reflects whether seconds remain.
 */
package com.baidu.supercamera.module.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the seconds left of a delay capture, counting down once a second
 */
public class CountDownView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean soundEnabled;
    private int secondsLeft;
    private int level;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            // For example, start(3) shows 3. The ticks then show 2, then 1, and the third tick
            // reaches 0 and hides the view.
            if (secondsLeft > 0) {
                setText(String.valueOf(secondsLeft));
                handler.postDelayed(this, 1000L);
            } else {
                hide();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        setVisibility(View.GONE);
    }

    public void start(int seconds, int style, boolean visible) {
        // Cancelling first keeps a restart from leaving two tick chains running.
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        setText(String.valueOf(seconds));
        // When not visible, the view is INVISIBLE rather than GONE, so the countdown still runs
        // and keeps its layout space.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        handler.postDelayed(tick, 1000L);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void hide() {
        handler.removeCallbacks(tick);
        // Zeroing the count makes isRunning false straight away.
        secondsLeft = 0;
        setVisibility(View.GONE);
    }

    public boolean isRunning() {
        return secondsLeft > 0;
    }
}
