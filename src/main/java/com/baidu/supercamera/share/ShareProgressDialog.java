/*
 * Full-screen progress dialog for a share. When the dialog is created, a Timer runs
 * ProgressTickTask every 500 ms, which posts simulated percentages to the handler, and
 * ProgressMessageCallback applies them to the bar and percent label. complete() stops the ticks,
 * shows 100% and the done title, hides cancel and dismisses after delayMillis. The single timer
 * field serves both phases, so stopTimer runs before a new Timer is assigned.
 */
package com.baidu.supercamera.share;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.supercamera.R;

import java.util.Timer;

public final class ShareProgressDialog extends AlertDialog implements View.OnClickListener {

    private int delayMillis;
    private View cancelButton;
    Handler handler;
    ProgressBar progressBar;
    private TextView titleView;
    private Timer timer;
    private TextView hintView;
    /**
     * Set in onStart and cleared in onStop; isShowing reports this flag rather than the window
     * state.
     */
    private boolean showing;
    private TextView percentView;

    public static ShareProgressDialog showDialog(Context context) {
        ShareProgressDialog shareProgressDialog = new ShareProgressDialog(context);
        shareProgressDialog.show();
        return shareProgressDialog;
    }

    private ShareProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.delayMillis = 1000;
        // The Handler binds to the looper of the thread building the dialog, so values posted from
        // the timer thread are applied on that thread.
        this.handler = new Handler(new ProgressMessageCallback(this));
    }

    void updateProgress(int i) {
        this.progressBar.setProgress(i);
        this.percentView.setText(String.valueOf(i) + "%");
    }

    final void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    /**
     * Must run after the dialog has been shown, since it uses the views looked up in onCreate.
     */
    public final void complete() {
        stopTimer();
        // Drops tick messages already queued, so a late one cannot pull the bar back below 100.
        this.handler.removeCallbacksAndMessages(null);
        updateProgress(100);
        this.titleView.setText(R.string.share_done);
        this.cancelButton.setVisibility(View.GONE);
        this.timer = new Timer();
        // With delayMillis at 1000 the dialog closes one second after completion.
        this.timer.schedule(new CompleteDismissTask(this), (long) this.delayMillis);
    }

    @Override
    public final void cancel() {
        // Dismissal also stops the timer through StopTimerOnDismissListener; stopTimer's null
        // check makes a second call do nothing.
        dismiss();
        stopTimer();
    }

    @Override
    public final boolean isShowing() {
        return this.showing;
    }

    @Override
    public final void onClick(View view) {
        cancel();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share_progress_dialog);
        this.progressBar = (ProgressBar) findViewById(R.id.share_progress_bar);
        this.titleView = (TextView) findViewById(R.id.share_progress_title);
        this.hintView = (TextView) findViewById(R.id.share_progress_hint);
        this.percentView = (TextView) findViewById(R.id.share_progress_percent);
        this.cancelButton = findViewById(R.id.share_progress_cancel);
        this.titleView.setText(R.string.share_in_progress);
        this.hintView.setVisibility(View.GONE);
        this.cancelButton.setOnClickListener(this);
        this.progressBar.setProgress(0);
        this.timer = new Timer();
        // The first tick runs at once, then every 500 ms; because this happens in onCreate, the
        // first show starts the simulated progress.
        this.timer.schedule(new ProgressTickTask(this), 0, 500);
        // Any dismissal, including the delayed one after complete, stops whichever timer is active
        // then.
        setOnDismissListener(new StopTimerOnDismissListener(this));
    }

    @Override
    protected final void onStart() {
        this.showing = true;
        super.onStart();
    }

    @Override
    protected final void onStop() {
        this.showing = false;
        super.onStop();
    }

}
