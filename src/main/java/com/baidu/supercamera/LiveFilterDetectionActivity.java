package com.baidu.supercamera;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garrilix.lib.livefilter.AbsCameraRender;
import cn.garrilix.lib.livefilter.CameraGLSurfaceViewEx;

import com.baidu.supercamera.module.CameraController;
import com.baidu.supercamera.module.CameraPreview;

/**
 * Finds whether this phone runs the live filters: the camera preview is drawn through each live
 * filter in turn for a second, and the frames drawn per second (at least 5) decide it.
 */
public class LiveFilterDetectionActivity extends BaseActivity implements View.OnClickListener,
		AbsCameraRender.OnFpsListener {

	private static final String TAG = "LiveFilterDetection";

	/** The live filters, by the labels the renderer knows them by. */
	String[] filterNames = {"fugulive", "lomolive", "g3live", "jiuguanlive"};

	/** True while a filter's second runs; frames count only then. */
	volatile boolean isProcessing;
	FilterMessageHandler detectionHandler = new FilterMessageHandler(this);
	TextView hintView;
	CameraGLSurfaceViewEx previewView;
	ProgressBar progressBar;
	View loadingView;
	/** The frame-rate reports while detecting, and the frames per second they add up to. */
	int frameCount;
	int matchCount;
	boolean sceneHit;

	private FilterDetectionThread detectionThread;
	private CameraPreview cameraPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_filter_detection);
		previewView = (CameraGLSurfaceViewEx) findViewById(R.id.live_filter_view);
		previewView.setOnFpsListener(this);
		hintView = (TextView) findViewById(R.id.live_filter_hint);
		hintView.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.live_filter_progress);
		loadingView = findViewById(R.id.live_filter_loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CameraController.getInstance().openCamera(this, false)) {
			cameraPreview = new CameraPreview(this, previewView, new FilterPreviewCallback(this));
			((FrameLayout) findViewById(R.id.live_filter_preview_root)).addView(cameraPreview, 0);
			cameraPreview.refreshPreview(true);
			setDetecting(true);
		} else {
			hintView.setText(R.string.live_filter_no_camera);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resetDetection(this, false);
		CameraController.getInstance().releaseCamera(TAG);
		if (cameraPreview != null) {
			((FrameLayout) findViewById(R.id.live_filter_preview_root)).removeView(cameraPreview);
			cameraPreview = null;
		}
	}

	/** Starts a detection pass, or leaves detection stopped with the hint shown. */
	void setDetecting(boolean detecting) {
		hintView.setVisibility(detecting ? View.GONE : View.VISIBLE);
		loadingView.setVisibility(detecting ? View.VISIBLE : View.GONE);
		if (detecting) {
			detectionThread = new FilterDetectionThread(this);
			detectionThread.startDetection();
		}
	}

	@Override
	public void onFpsUpdate(int fps) {
		if (isProcessing) {
			matchCount += fps;
			frameCount++;
		}
	}

	/** The hint opens the explanation; closing it shows the hint again. */
	@Override
	public void onClick(View view) {
		hintView.setVisibility(View.GONE);
		new AlertDialog.Builder(this).setMessage(R.string.live_filter_hint_message)
				.setPositiveButton(R.string.live_filter_ok, new FilterHintOkListener(this))
				.setOnCancelListener(new FilterHintCancelListener(this)).show();
	}

	static void finishDetection(LiveFilterDetectionActivity activity, FilterDetectionThread thread) {
		activity.detectionThread = thread;
	}

	static void showSceneHint(LiveFilterDetectionActivity activity, boolean hit) {
		activity.hintView.setText(hit ? R.string.live_filter_found : R.string.live_filter_not_found);
	}

	/** The result is shown once the progress bar has filled. */
	static void onDetectionComplete(LiveFilterDetectionActivity activity) {
		activity.progressBar.setProgress(100);
		activity.detectionHandler.sendEmptyMessageDelayed(3, 300);
	}

	static void showDetectedFilter(LiveFilterDetectionActivity activity) {
		activity.hintView.setVisibility(View.VISIBLE);
		new AlertDialog.Builder(activity).setMessage(R.string.live_filter_found)
				.setPositiveButton(R.string.live_filter_ok, null).show();
	}

	static void showNoFilterFound(LiveFilterDetectionActivity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.live_filter_restart)
				.setPositiveButton(R.string.live_filter_yes, new FilterRestartYesListener(activity))
				.setNegativeButton(R.string.live_filter_no, new FilterRestartNoListener(activity))
				.setCancelable(false).show();
	}

	/** Stops a pass under way and clears its counts; hit is the result kept. */
	static void resetDetection(LiveFilterDetectionActivity activity, boolean hit) {
		if (activity.detectionThread != null) {
			activity.detectionThread.stopDetection();
		}
		activity.sceneHit = hit;
		activity.frameCount = 0;
		activity.matchCount = 0;
		activity.progressBar.setProgress(0);
	}
}
