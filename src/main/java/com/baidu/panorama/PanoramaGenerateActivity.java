/*
 * Builds a vertical screen with the thumbnail on top, a horizontal progress bar running from 0 to
 * 100, and a quit button. It then starts ThumbnailLoadTask and ProgressReportThread on their own
 * threads and creates a PanoramaEngine over the frames of the shared panorama view. The engine
 * writes to a timestamped JPEG in the save folder and reports through the handler. isRunning and
 * isDone are the state shared with those threads. onActivityResult hands the next screen's result
 * back to this screen's caller and closes this screen.
 */
package com.baidu.panorama;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.utils.Utility;

import java.io.File;

/**
 * 全景生成界面: shows the sweep's thumbnail and the engine's progress while the panorama is
 * joined and saved in the save folder; quit stops it.
 */
public class PanoramaGenerateActivity extends BaseActivity {

    PanoramaControl thumbnailView;
    Uri savedUri;
    ProgressBar progressBar;
    /**
     * Volatile, so a flag written on the main thread is seen by the threads started in onCreate
     * without locking.
     */
    volatile boolean isRunning;
    volatile boolean isDone;
    boolean isFromThirdParty;
    final GenerateMessageHandler handler = new GenerateMessageHandler(this);
    String thumbPath;
    int thumbSize;
    PanoramaEngine panoramaEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        thumbPath = intent.getStringExtra("thum_path");
        isFromThirdParty = intent.getBooleanExtra("isFromThirdParty", false);
        // The thumbnail size is the screen width in pixels.
        thumbSize = getResources().getDisplayMetrics().widthPixels;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        thumbnailView = new PanoramaControl(this);
        // A height of 0 with weight 1 lets the thumbnail fill whatever height the progress bar and
        // the quit button leave.
        layout.addView(thumbnailView, new LinearLayout.LayoutParams(-1, 0, 1f));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar);
        PanoramaControl quitButton = new PanoramaControl(this);
        quitButton.setText(R.string.panorama_quit);
        quitButton.setOnClickListener(new GenerateClickListener(this));
        layout.addView(quitButton);
        setContentView(layout);

        new Thread(new ThumbnailLoadTask(this)).start();
        File output = new File(StoragePaths.getSaveDir(), "panorama_" + System.currentTimeMillis() + ".jpg");
        // Creates the save folder if it is missing; the result of mkdirs is not checked.
        output.getParentFile().mkdirs();
        panoramaEngine = new PanoramaEngine(Utility.getInstance().getPanoramaView().getFrames(),
                intent.getIntExtra("direction", 0), output, handler);
        // Set before the progress thread is started, so that thread sees isRunning as true from
        // its first read.
        setGenerating(true);
        new ProgressReportThread(this).start();
    }

    /** Ends generation: the progress thread stops the engine and leaves this screen. */
    void quitGenerate() {
        isDone = true;
    }

    void setGenerating(boolean generating) {
        isRunning = generating;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ThirdPartyViewActivity's answer goes back to the caller.
        setResult(resultCode, data);
        finish();
    }
}
