/*
 * onResume opens the camera and makes this activity its preview callback, and onPause releases it.
 * captureMode is the only gate on taking frames: the shutter sets it to 1, and onPreviewFrame then
 * keeps at most one frame per FRAME_INTERVAL, shrinks it to half size as ARGB and adds it to
 * captureView. endSweep is reached from the shutter or from the frame cap; it sends message 1 with
 * the thumbnail path to handler, or message 7 when too few frames were kept. Message 7 is also
 * sent when the camera cannot be opened.
 */
package com.baidu.panorama;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.module.ui.SceneModeButtons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 全景拍摄界面: the shutter starts a sweep, which keeps a preview frame every FRAME_INTERVAL ms;
 * the shutter again (or MAX_FRAMES frames) ends it, saves its thumbnail and opens the generate
 * screen. The scene panel switches to another camera mode.
 */
public class PanoramaActivity extends BaseActivity implements Camera.PreviewCallback {

    /**
     * Together these bound a sweep: kept frames are at least 500 ms apart, so eight of them span
     * at least 3.5 s.
     */
    static final int MAX_FRAMES = 8;
    static final long FRAME_INTERVAL = 500L;

    PanoramaCaptureView captureView;
    boolean isFromThirdParty;
    PanoramaControl hintText;
    PanoramaControl captureGuide;
    PanoramaControl modeButton;
    PanoramaControl thumbnailButton;
    PanoramaControl menuButton;
    PanoramaControl shutterButton;
    PanoramaControl sceneButton;
    PanoramaControl backButton;
    LinearLayout settingsPanel;
    View indicatorView;
    PanoramaControl leftArrow;
    PanoramaControl rightArrow;
    int orientationLevel;
    int orientation = -1;
    int uiRotation = 4;
    /** 1 while a sweep is taking frames, else 0. */
    int captureMode;
    final PanoramaMessageHandler handler = new PanoramaMessageHandler(this);
    private PanoramaOrientationListener orientationListener;
    private SurfaceView previewView;
    Camera camera;
    private long lastFrameTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromThirdParty = getIntent().getBooleanExtra("isFromThirdParty", false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        previewView = new SurfaceView(this);
        // Height 0 with weights 2 and 1 splits the space left over by the other rows between the
        // two views: two thirds to the preview and one third to captureView.
        layout.addView(previewView, new LinearLayout.LayoutParams(-1, 0, 2f));
        captureView = new PanoramaCaptureView(this, null);
        layout.addView(captureView, new LinearLayout.LayoutParams(-1, 0, 1f));
        hintText = addControl(layout, R.string.panorama_hint);
        // A text resource of 0 leaves the control empty; onPreviewFrame later fills captureGuide
        // with the frame count.
        captureGuide = addControl(layout, 0);
        leftArrow = addControl(layout, R.string.panorama_left);
        rightArrow = addControl(layout, R.string.panorama_right);
        indicatorView = new View(this);
        layout.addView(indicatorView);
        LinearLayout bar = new LinearLayout(this);
        layout.addView(bar);
        backButton = addControl(bar, R.string.panorama_back);
        sceneButton = addControl(bar, R.string.panorama_scenes);
        shutterButton = addControl(bar, R.string.panorama_start);
        thumbnailButton = addControl(bar, 0);
        modeButton = addControl(bar, R.string.panorama_mode);
        menuButton = addControl(bar, R.string.panorama_menu);
        settingsPanel = new LinearLayout(this);
        settingsPanel.setId(R.id.panorama_scene_panel);
        // The panel starts hidden; the scene button toggles it between VISIBLE and GONE.
        settingsPanel.setVisibility(View.GONE);
        SceneModeButtons.addTo(settingsPanel, new ScenePanelListener(this));
        layout.addView(settingsPanel);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sceneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingsPanel.setVisibility(settingsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captureMode == 0) {
                    // The frames of an earlier sweep are dropped before the new sweep starts, so
                    // the count shown restarts at 1.
                    captureView.clear();
                    setCaptureState(1);
                } else {
                    endSweep();
                }
            }
        });
        setContentView(layout);
        orientationListener = new PanoramaOrientationListener(this, this);
    }

    private PanoramaControl addControl(LinearLayout parent, int textRes) {
        PanoramaControl control = new PanoramaControl(this);
        if (textRes != 0) {
            control.setText(textRes);
        }
        parent.addView(control);
        return control;
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        // The camera is opened on every resume and released on every pause. Any failure in these
        // four calls is logged and sent to handler as message 7.
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(previewView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e("java_bing", "camera: " + e);
            handler.sendEmptyMessage(7);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        // Setting captureMode to 0 here makes onPreviewFrame ignore any frame that is still
        // delivered.
        stopCapture();
        if (camera != null) {
            // Clearing the callback before release stops frames from reaching this activity after
            // the camera is gone.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        long now = SystemClock.uptimeMillis();
        // Throttling: with a 30 fps preview, about one frame in fifteen is kept. lastFrameTime
        // starts at 0, so the first frame after the shutter is kept at once.
        if (captureMode != 1 || now - lastFrameTime < FRAME_INTERVAL) {
            return;
        }
        lastFrameTime = now;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Half size: a 1280x720 preview becomes 640x360, which needs an RGB buffer of 640 * 360 *
        // 3 = 691200 bytes.
        int width = size.width / 2;
        int height = size.height / 2;
        byte[] rgb = new byte[width * height * 3];
        CMTProcessor.yuv2rgbResize(data, size.width, size.height, rgb, width, height, 0);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Three bytes per pixel are read as R, G, B and packed into an opaque ARGB int. The &
            // 0xff stops Java's signed bytes from spreading ones into the higher bits.
            pixels[i] = 0xff000000 | (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | (rgb[3 * i + 2] & 0xff);
        }
        captureView.addFrame(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        captureGuide.setText(captureView.getFrames().size() + "/" + MAX_FRAMES);
        // Reaching MAX_FRAMES ends the sweep from inside the callback, so the eighth frame is the
        // last one kept.
        if (captureView.getFrames().size() >= MAX_FRAMES) {
            endSweep();
        }
    }

    /** Ends the sweep: saves its thumbnail (its first frame) and hands it on as message 1. */
    private void endSweep() {
        stopCapture();
        // If the shutter is pressed twice within 500 ms, only one frame is kept. That ends in
        // message 7 with no thumbnail, and the frame stays in captureView.
        if (captureView.getFrames().size() < 2) {
            handler.sendEmptyMessage(7);
            return;
        }
        File thumbnail = new File(StoragePaths.getTempDir(), "panorama_thumb.jpg");
        // try-with-resources closes the stream even when compress fails; a write failure is only
        // logged.
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            captureView.getFrames().get(0).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.e("java_bing", "thumbnail: " + e);
        }
        // Message 1 carries the thumbnail path as its obj, with both int arguments set to 0.
        handler.obtainMessage(1, 0, 0, thumbnail.getPath()).sendToTarget();
    }

    /** Stops taking frames. */
    void stopCapture() {
        captureMode = 0;
    }

    /** 1: a sweep is running (the other controls are off); 0: ready. */
    void setCaptureState(int state) {
        captureMode = state;
        // Only 0 counts as ready; any other state disables the mode, thumbnail, menu and scene
        // controls and hides the hint.
        boolean ready = state == 0;
        modeButton.setEnabled(ready);
        thumbnailButton.setEnabled(ready);
        menuButton.setEnabled(ready);
        sceneButton.setEnabled(ready);
        hintText.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
        shutterButton.setText(ready ? R.string.panorama_start : R.string.panorama_stop);
    }

    /**
     * After a stop: the shutter is ready again; a failed sweep's frames are dropped.
     */
    void onCaptureStopped(boolean shutterOnly, boolean failed) {
        // Only the shutter text is reset here; the enabled state of the other controls is left as
        // it is.
        shutterButton.setText(R.string.panorama_start);
        if (failed) {
            captureView.clear();
        }
    }

    void hidePanels() {
        settingsPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A third-party caller gets the panorama it accepted.
        if (requestCode == 100 && resultCode == RESULT_OK && isFromThirdParty) {
            // The result data from the started screen is passed to the caller unchanged, and this
            // activity then closes.
            setResult(resultCode, data);
            finish();
        }
    }
}
