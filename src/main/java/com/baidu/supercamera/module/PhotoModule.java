/*
 * Runs the main camera screen. start inflates the camera layout and wires its buttons, gestures,
 * watermark layer and filter panel. It then posts the settings load and camera init to the
 * background handler and starts PhotoLoadThread, which opens the device and calls the set-up
 * methods here. A press goes from onShutterPressed through FocusManager or the nav controller to
 * capture, which sets the JPEG rotation and hands the data to a picture callback. onPause and
 * release give the camera back after joining the load thread, and onResume opens it again. Static
 * accessors let the handler and listeners change the shared fields.
 */
package com.baidu.supercamera.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrilix.lib.livefilter.CameraGLSurfaceViewEx;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.ActivityStateTracker;
import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.album.LocalPicPreviewActivity;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FilterItem;
import com.baidu.supercamera.manager.BeautifyManager;
import com.baidu.supercamera.manager.OnProcessingListener;
import com.baidu.supercamera.material.MaterialItem;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;
import com.baidu.supercamera.module.ui.CameraUiListener;
import com.baidu.supercamera.module.ui.FocusRenderer;
import com.baidu.supercamera.module.ui.SceneModeButtons;
import com.baidu.supercamera.module.ui.SudokuView;
import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.water.LocationClickListener;
import com.baidu.supercamera.water.DragView;
import com.baidu.supercamera.water.DragViewParent;
import com.baidu.supercamera.water.SearchBarController;
import com.baidu.supercamera.water.WaterUiController;
import com.baidu.supercamera.water.material.MaterialInfo;
import com.baidu.supercamera.water.model.WatermarkParams;
import com.baidu.supercamera.widgets.CameraViewRoot;
import com.baidu.supercamera.widgets.RotateIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera of MainActivity: opens the device on PhotoLoadThread, runs the preview, the capture
 * modes and the capture, and hands the pictures to the savers.
 */
public final class PhotoModule implements PhotoControllerCallback, PreviewGestureHandler.Listener {
    private static final String TAG = "PhotoModule";
    MainActivity activity;
    PhotoModuleHandler handler;
    Handler mainHandler;
    CameraDevice cameraDevice;
    CameraDevice previewController;
    CameraDevice previewInfo;
    /**
     * -1 until a camera is chosen; handleFrontCamera puts it back to -1 when it flips
     * preferFrontCamera. capture passes it to Camera.getCameraInfo.
     */
    int cameraId = -1;
    boolean preferFrontCamera;
    Camera.CameraInfo[] cameraInfos;
    Camera.Parameters cameraParameters;
    Camera.Parameters parameters;
    /**
     * Both are opened at the end of start and are not closed anywhere in this class, so a block on
     * them here returns at once after start has run.
     */
    final ConditionVariable surfaceReady = new ConditionVariable();
    final ConditionVariable cameraReady = new ConditionVariable();
    int cameraState;
    int shutterState;
    int captureCount;
    boolean capturing;
    boolean captureBusy;
    boolean saving;
    boolean fallbackSave;
    boolean restartPreviewAfterCapture;
    boolean previewRestarted;
    boolean previewStarted;
    /**
     * -1 stopped (the start value, and set by stopPreview even with no device), 0 running
     * (startPreview, updatePreviewState), 1 when setupPreview could not attach the preview
     * texture.
     */
    int previewState = -1;
    int moduleState;
    long startTime;
    int lastMediaCount;
    Camera.Size previewSize;
    SurfaceTexture surfaceTexture;
    int mode;
    boolean mirrored;
    int screenOrientation;
    int currentOrientation;
    int sceneValue;
    boolean sceneToggle;
    boolean isSceneMode;
    String filterLabel;
    /** A live filter picked on the panel holds against the scene detection until a mode is chosen. */
    boolean filterPicked;
    /**
     * Arrays.asList over a 32-slot array gives a fixed-size list indexed by mode: set works but
     * add and remove throw, and an unset slot is null, meaning that mode has no colour filter.
     */
    List<String> filterNames = Arrays.asList(new String[32]);
    int[] modeIndexes = new int[2];
    int lastIndex;
    int pendingIndex;
    int shotTag;
    int sizeOption;
    boolean hideFaceFrames;
    boolean trackingPaused;
    boolean faceDetecting;
    boolean panelExpanded;
    boolean thumbPressed;
    boolean pendingResume;
    boolean countdownActive;
    boolean countdownDone;
    boolean initResult;
    int tipType = -1;
    PhotoUi ui;
    PhotoUi controls;
    PhotoUi progressController;
    PhotoUi thumbIndicator;
    PhotoUi controlBar;
    PhotoUi modeSelector;
    PhotoUi countdownController;
    PhotoUi sceneCounter;
    PhotoUi filterManager;
    PhotoUi filterPanel;
    PhotoUi faceView;
    IntelligentModeController intelligentMode;
    IntelligentModeController faceTracker;
    MediaSaver imageSaver;
    PhotoStatisticModule statistics;
    SaveSettings settings;
    LaunchIntentParser launchSource;
    FocusManager autoFocusController;
    PhotoController photoController;
    CameraGLSurfaceViewEx filterEffect;
    CameraGLSurfaceViewEx liveFilterView;
    WaterUiController watermarkView;
    RotateIndicator rotateIndicator;
    RotateIndicator rotationAnimator;
    SeekBar zoomBar;
    int pinchStartZoom;
    SudokuView sudokuView;
    GestureDetector gestureDetector;
    View cameraCallbacks;
    View rootView;
    ViewGroup rootLayout;
    View filterEntry;
    View filterButton;
    ImageView modeIcon;
    TextView modeText;
    View modeButton;
    TextView labelView;
    TextView countdownText;
    View effectHint;
    View sceneBadge;
    View hintView;
    View tipBar;
    TextView tipView;
    View topBar;
    View coverView;
    View overlayView;
    View panelView;
    View popupView;
    View hdrGuideView;
    View fastCaptureView;
    View liveFilterGuideView;
    ImageView thumbnailView;
    /**
     * Posted 3 s after each tap to focus; onSingleTap, stopFocus and cancelTimers remove the
     * pending one first.
     */
    final Runnable focusRunnable = new FocusResetTask(this);
    private PhotoLoadThread loadThread;
    /** A save that could not write to the card (MediaSaver, BeautifyManager broadcast it) is told to the user. */
    private final BroadcastReceiver cardErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Duration 2 maps to a long toast in showToast. The receiver is registered only
            // between onResume and onPause.
            showToast(PhotoModule.this, R.string.sdcard_full, 2);
        }
    };

    public PhotoModule(MainActivity activity) {
        this.activity = activity;
        // the filters of the scene filter modes (BeautifyInfo.isFilterMode)
        filterNames.set(3, "clyazhi");
        filterNames.set(4, "clvividscenery");
        filterNames.set(31, "clfood1");
    }

    /**
     * Sets the mode the preview starts in (MainPreviewStartRunnable); once the camera is laid out,
     * switches to it as its button in the mode selector does (a mode the panorama screen returns).
     */
    public void setMode(int mode) {
        // Before start, rootView is null and only the field is set, so the preview starts in that
        // mode. Afterwards the selector is searched for a view whose tag equals the boxed mode;
        // when none matches, the field changes without the click a button would do.
        View button = rootView == null ? null : rootView.findViewById(R.id.camera_mode_selector).findViewWithTag(mode);
        if (button != null) {
            button.performClick();
        } else {
            this.mode = mode;
        }
    }

    /**
     * A screen started from the camera returned: the place picked for the watermark's location.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LocationClickListener.REQUEST_LOCATION) {
            LocationClickListener.showResult(watermarkView, resultCode, data);
        }
    }

    /**
     * Enables the shutter once the main views are inflated (MainViewInflateRunnable).
     */
    public void enable() {
        controls.unlockShutter();
    }

    /**
     * Lays out the camera views and opens the camera on PhotoLoadThread.
     */
    public void start() {
        rootLayout = (ViewGroup) activity.contentView;
        rootView = activity.getLayoutInflater().inflate(R.layout.camera_module, rootLayout, false);
        // Index 0 puts the camera layout beneath every view already in the activity's content.
        rootLayout.addView(rootView, 0);
        handler = new PhotoModuleHandler(this);
        mainHandler = handler;
        View shutter = rootView.findViewById(R.id.camera_shutter);
        ui = new PhotoUi(shutter, rootView.findViewById(R.id.camera_mode_selector));
        // These fields all refer to the one PhotoUi over the shutter and mode selector, so locking
        // or updating through any of them acts on the same object; only filterPanel wraps another
        // view.
        controls = progressController = thumbIndicator = controlBar = modeSelector = ui;
        countdownController = sceneCounter = filterManager = faceView = ui;
        filterPanel = new PhotoUi(shutter, rootView.findViewById(R.id.camera_filter_panel));
        modeIcon = (ImageView) rootView.findViewById(R.id.camera_mode_icon);
        modeText = (TextView) rootView.findViewById(R.id.camera_mode_text);
        filterEntry = rootView.findViewById(R.id.camera_filter_entry);
        final View panel = rootView.findViewById(R.id.camera_filter_panel);
        filterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMaterialButtons(mode != 1);
                // Hides the material buttons in mode 1 first, then flips the panel between shown
                // and gone.
                filterPanel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        countdownText = (TextView) rootView.findViewById(R.id.camera_countdown_text);
        tipView = (TextView) rootView.findViewById(R.id.camera_tip);
        thumbnailView = (ImageView) rootView.findViewById(R.id.camera_thumbnail);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, LocalPicPreviewActivity.class));
            }
        });
        zoomBar = (SeekBar) rootView.findViewById(R.id.camera_zoom_bar);
        rotateIndicator = rotationAnimator = (RotateIndicator) rootView.findViewById(R.id.camera_rotate_indicator);
        cameraCallbacks = rootView.findViewById(R.id.camera_hint);
        liveFilterView = filterEffect = (CameraGLSurfaceViewEx) rootView.findViewById(R.id.camera_live_filter);
        // The watermark layer goes in at index 1 of the camera layout, above its first child and
        // below the rest.
        View waterLayer = activity.getLayoutInflater().inflate(R.layout.water_layer, (ViewGroup) rootView, false);
        ((ViewGroup) rootView).addView(waterLayer, 1);
        DragView dragView = new DragView(activity);
        watermarkView = new WaterUiController(activity, (DragViewParent) waterLayer.findViewById(R.id.water_drag_parent),
                dragView, new SearchBarController(waterLayer.findViewById(R.id.water_search_bar), dragView));
        watermarkView.start(activity, new WaterTouchAdapter(this));
        // Needs rootView for the list and watermarkView for the watermark buttons' clicks, so it
        // runs after both exist.
        fillFilterPanel();
        final CameraUiListener uiListener = new PhotoUiListener(this);
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uiListener.onShutterClick();
            }
        });
        // The mode icon opens the mode selector; a mode's button switches to it.
        SceneModeButtons.addTo((ViewGroup) rootView.findViewById(R.id.camera_mode_selector), new ModeSwitchListener(this));
        modeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeSelector.setVisibility(View.VISIBLE);
            }
        });
        rootView.findViewById(R.id.camera_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleFrontCamera();
            }
        });
        final View.OnTouchListener closeMenus = new ModuleTouchListener(this);
        final PreviewGestureHandler gestures = new PreviewGestureHandler(activity, this, new FocusRenderer());
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                closeMenus.onTouch(view, event);
                // closeMenus sees every touch; the photo controller then gets the event, and the
                // preview gestures run only when the controller does not consume it.
                return photoController.dispatchTouchEvent(event) || gestures.onTouch(event, true, false);
            }
        });
        settings = new SaveSettings(this);
        // The settings load on the background thread, so main-thread code that runs soon after may
        // read settings before the task has finished.
        HandlerHolder.getInstance().post(new SettingsLoadTask(settings));
        launchSource = new LaunchIntentParser();
        launchSource.parseIntent(activity.getIntent());
        intelligentMode = faceTracker = new IntelligentModeController(new StatusListener() {
            @Override
            public void onMessage(String filter) {
                // Once a filter is picked on the panel, scene suggestions change neither
                // filterLabel nor the live view until resetMode clears filterPicked.
                if (filterPicked) {
                    return;
                }
                filterLabel = filter;
                if (filterEffect != null) {
                    filterEffect.setFilter(filter);
                }
            }
        }, handler);
        intelligentMode.setIndicatorStub((ViewStub) rootView.findViewById(R.id.camera_indicator_stub));
        HandlerHolder.getInstance().post(new CameraInitTask(this));
        autoFocusController = new FocusManager(this);
        photoController = new PhotoController(activity, true, this);
        photoController.setViewRoot((CameraViewRoot) rootView);
        TextView navButton = (TextView) rootView.findViewById(R.id.camera_nav);
        photoController.attachView(navButton, activity.getResources().getDisplayMetrics().density);
        // Shows label 0, the one chooseNextNavItem pairs with NAV_ITEMS[0].
        navButton.setText(activity.getResources().getStringArray(R.array.camera_nav_items)[0]);
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseNextNavItem((TextView) view);
            }
        });
        rootView.findViewById(R.id.camera_grid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.sudokuEnabled = !settings.sudokuEnabled;
                // The toggle is saved as setting 20 at once; message 35 is the one
                // updatePreviewState sends to make the grid follow its setting.
                AppConfig.saveSetting(20, settings.sudokuEnabled);
                handler.sendEmptyMessage(35);
            }
        });
        imageSaver = new MediaSaver(ActivityStateTracker.getInstance(activity));
        BeautifyManager.getSingleTon(activity).setOnProcessingListener(new OnProcessingListener() {
            @Override
            public void onProcessingStart() {
            }

            @Override
            public void onProcessingDone(BeautifyInfo info, String output) {
                handler.post(new SendMessageTask(PhotoModule.this));
            }

            @Override
            public void onProcessingFinished(boolean generalSuccess, boolean phoneWonderSuccess) {
            }
        });
        statistics = PhotoStatisticModule.getInstance(activity);
        liveFilterView.setSurfaceTextureObserver(new SurfaceTextureListener(this));
        surfaceReady.open();
        cameraReady.open();
        // Started after every field above is set, because the set-up methods it calls read several
        // of them, such as zoomBar and handler.
        loadThread = new PhotoLoadThread(this);
        loadThread.start();
    }

    // ---- camera set-up, called on PhotoLoadThread ----

    void initializeCamera() {
        // cameraParameters must already hold the opened device's parameters; the same object, kept
        // as parameters, is edited later by capture, zoom and face detection and pushed back with
        // setParameters.
        parameters = cameraParameters;
        mirrored = cameraDevice.isFrontCamera();
        parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
        // Taken before any other change here; it later sizes the preview buffer and scene
        // detection's frames.
        previewSize = parameters.getPreviewSize();
        // previewController and previewInfo are the same device object as cameraDevice, and
        // release clears only cameraDevice.
        previewController = previewInfo = cameraDevice;
        cameraDevice.setParameters(parameters);
        // Errors and detected faces come back through listeners that hold this module.
        cameraDevice.camera.setErrorCallback(new CameraErrorListener(this));
        cameraDevice.camera.setFaceDetectionListener(new FaceDetectListener(this));
    }

    void initializeZoom() {
        // Without zoom support the bar gets no max and no listener, and setZoomLevel returns
        // early.
        if (parameters.isZoomSupported()) {
            zoomBar.setMax(parameters.getMaxZoom());
            zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags send message 10; setZoomLevel's own setProgress arrives here
                    // with fromUser false, so it does not loop back.
                    if (fromUser) {
                        handler.obtainMessage(10, Integer.valueOf(progress)).sendToTarget();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            zoomBar.setOnTouchListener(new ThumbTouchListener(this));
        }
    }

    void setupPreview() {
        try {
            // The texture must be attached before startPreview; on failure previewState becomes 1
            // and the preview is not started.
            cameraDevice.camera.setPreviewTexture(surfaceTexture);
            startPreview();
        } catch (IOException e) {
            LogUtils.e(TAG, "preview texture: " + e.getMessage());
            previewState = 1;
        }
    }

    int getPreviewState() {
        return previewState;
    }

    /** Face tracking gets the frames; once a filter is picked, the live-filter view draws them too. */
    void initializeCapture() {
        // An empty selection is the original. Plain callbacks get a new frame array each time;
        // with a filter one reusable buffer is queued, and the frame listener has to hand it back
        // with addCallbackBuffer for frames to keep coming.
        if (filterManager.getSelectedItem().isEmpty()) {
            cameraDevice.camera.setPreviewCallback(new PreviewFrameListener(this));
        } else {
            cameraDevice.camera.setPreviewCallbackWithBuffer(new PreviewFrameBufferListener(this));
            // One frame of the default NV21 preview format takes 12 bits per pixel: 1280x720 needs
            // 1280 * 720 * 3 / 2 = 1,382,400 bytes.
            cameraDevice.camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
        }
    }

    void startPreview() {
        if (cameraDevice != null && !cameraDevice.isClosed()) {
            cameraDevice.start();
            previewState = 0;
            // Face detection can start only on a running preview, so it follows
            // cameraDevice.start.
            startFaceTimer(this);
        }
    }

    void stopPreview() {
        if (cameraDevice != null && !cameraDevice.isClosed()) {
            // Face detection stops before the preview that feeds it.
            stopFaceTimer(this);
            cameraDevice.stopPreview();
        }
        previewState = -1;
    }

    void cancelAutoFocus() {
        if (cameraDevice != null && !cameraDevice.isClosed()) {
            cameraDevice.camera.cancelAutoFocus();
        }
    }

    /**
     * Switches between the front and the back camera.
     */
    void handleFrontCamera() {
        // release joins the running load thread and closes the camera first, so the new thread
        // opens the other camera after the old one is given back.
        release();
        intelligentMode.reset();
        preferFrontCamera = !preferFrontCamera;
        cameraId = -1;
        loadThread = new PhotoLoadThread(this);
        loadThread.start();
    }

    /**
     * The screen is back (MainActivity.onResume): the settings are read again (they may have been
     * changed on the settings screen), the filter panel is filled again (with materials downloaded
     * meanwhile), the camera given back on pause opens again and the preview
     * restarts, resuming the live filter view with it (message 4).
     */
    public void onResume() {
        IntentFilter cardError = new IntentFilter("sd_card_io_error");
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps the receiver to broadcasts from this
        // app; older versions take the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(cardErrorReceiver, cardError, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(cardErrorReceiver, cardError);
        }
        // rootView is null until start has run; then only the receiver is registered, and start
        // opens the camera itself.
        if (rootView != null) {
            pendingResume = true;
            watermarkView.resumeDrag();
            HandlerHolder.getInstance().post(new SettingsLoadTask(settings));
            fillFilterPanel();
            loadThread = new PhotoLoadThread(this);
            loadThread.start();
        }
    }

    /**
     * The screen is paused (MainActivity.onPause): the camera is given back, so that the screens
     * started from here (panorama, QR scan) can open it.
     */
    public void onPause() {
        // Pairs with onResume's registerReceiver: unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        activity.unregisterReceiver(cardErrorReceiver);
        if (watermarkView != null) {
            watermarkView.onPause();
        }
        release();
    }

    /**
     * Stops the preview and gives the camera back (on pause, camera switch).
     */
    public void release() {
        if (loadThread != null) {
            loadThread.cancel();
            // the cancelled thread stops only at its checks: the camera is given back after it has stopped
            try {
                loadThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that InterruptedException cleared; the camera is
                // still closed below.
                Thread.currentThread().interrupt();
            }
        }
        // Preview and face detection stop before the camera is closed; cameraDevice is cleared
        // last, and the null checks elsewhere test for that.
        stopPreview();
        CameraHolder.getInstance().closeCamera();
        cameraDevice = null;
    }

    // ---- capture ----

    void onShutterPressed() {
        // captureBusy drops presses while a picture is in flight; resetState, prepareCapture,
        // setShutterBusy and setShutterEnabled clear it.
        if (cameraDevice == null || captureBusy) {
            return;
        }
        // While the nav controller is capturing or armed it takes the press; otherwise
        // FocusManager's shutter thread does.
        if (photoController.isNavCapturing() || photoController.isNavReady()) {
            photoController.onCaptureRequested();
        } else {
            autoFocusController.onShutterDown();
        }
    }

    /**
     * Takes the picture; PhotoCaptureCallback hands it to PhotoSaveTask.
     */
    void capture() {
        if (cameraDevice == null || cameraDevice.isClosed()) {
            return;
        }
        // Both flags and the locked shutter keep further presses out until the capture path resets
        // them.
        captureBusy = true;
        capturing = true;
        controls.lockShutter();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = screenOrientation * 90;
        // screenOrientation counts quarter turns. A back sensor at 90 with screenOrientation 1
        // gives (90 + 90) % 360 = 180; a mirrored front sensor at 270 gives (270 - 90 + 360) % 360
        // = 180, the + 360 keeping the result non-negative.
        int rotation = mirrored ? (info.orientation - degrees + 360) % 360 : (info.orientation + degrees) % 360;
        parameters.setRotation(rotation);
        cameraDevice.setParameters(parameters);
        // takePicture stops the preview, so face detection is stopped with it; startPreview
        // restarts both.
        stopFaceTimer(this);
        // an HDR picture (saved as mode 5) keeps the shutter locked for 5 s while it is processed; a
        // picture for another app goes to its EXTRA_OUTPUT through PhotoCaptureCallback
        cameraDevice.camera.takePicture(null, null, mode == 5 && !launchSource.isFromThirdParty()
                ? new PhotoPictureRetryCallback(this, rotation, screenOrientation)
                : new PhotoCaptureCallback(this, rotation, screenOrientation));
    }

    boolean checkLowMemory(byte[] data) {
        Runtime runtime = Runtime.getRuntime();
        // Free heap is the maximum minus what is in use; it counts as low when less than twice the
        // picture remains, so a 4 MB JPEG with 7 MB left is low.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory()) < 2L * data.length;
    }

    void onPictureReceived() {
        capturing = false;
    }

    void setPreviewStopped(boolean stopped) {
        // previewStarted is the inverse of the argument; isFaceTrackingEnabled reads it.
        previewStarted = !stopped;
    }

    void setCapturing(boolean capturing) {
        this.capturing = capturing;
        // the picture is in: the nav bar, disabled for a delay's countdown, works again
        if (!capturing) {
            photoController.enableNavController();
        }
    }

    void setShutterBusy(boolean busy) {
        captureBusy = busy;
    }

    void stopFocus() {
        handler.removeCallbacks(focusRunnable);
        cancelAutoFocus();
    }

    void prepareCapture() {
        captureBusy = false;
        startPreview();
        controls.unlockShutter();
    }

    void scheduleCapture() {
        capture();
    }

    public static boolean saveJpeg(PhotoModule module, byte[] data) {
        // false tells the caller to save as usual: only a launch from another app with an output
        // URI is handled here.
        if (!module.launchSource.isFromThirdParty() || module.launchSource.getOutputUri() == null) {
            return false;
        }
        try (OutputStream out = module.activity.getContentResolver().openOutputStream(module.launchSource.getOutputUri())) {
            out.write(data);
            // RESULT_OK is set only after the write succeeds; on failure the result stays as it
            // was, yet the screen still finishes and true is returned.
            module.activity.setResult(Activity.RESULT_OK);
        } catch (IOException e) {
            LogUtils.e(TAG, "third-party output: " + e.getMessage());
        }
        module.activity.finish();
        return true;
    }

    static void setFinished(PhotoModule module, boolean finished) {
        module.countdownDone = finished;
    }

    static void setPostCapture(PhotoModule module, boolean postCapture) {
        // After a normal capture the preview restarts, startTime marks the moment and message 5
        // goes to the handler; true leaves the preview stopped.
        if (!postCapture) {
            module.startPreview();
            module.startTime = SystemClock.uptimeMillis();
            module.handler.sendEmptyMessage(5);
        }
    }

    /**
     * The watermark shown on the preview, for FiltersActivity: a sticker in its box, its image in a
     * cache file (FiltersActivity draws it on each effect); null while none is shown.
     */
    Serializable getMaterialInfo() {
        DragView box = watermarkView.getDragView();
        // An empty box means no watermark is shown, so no bitmap is captured and null is returned.
        Bitmap image = box.getChildCount() == 0 ? null : watermarkView.captureBitmap();
        if (image == null) {
            return null;
        }
        // The box's edges are in its parent's coordinates and are stored with the live view's
        // size, giving the sticker's place relative to the preview.
        MaterialInfo info = new MaterialInfo(new WatermarkParams(image, false, box.getLeft(), box.getTop(),
                box.getRight(), box.getBottom(), liveFilterView.getWidth(), liveFilterView.getHeight()), null);
        info.sticker.fromFile = true;
        // One fixed cache file, overwritten on each call; a failed write returns null as though no
        // watermark were shown.
        info.sticker.filePath = new File(activity.getCacheDir(), "watermark.png").getPath();
        try (OutputStream out = new FileOutputStream(info.sticker.filePath)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "watermark file: " + e.getMessage());
            return null;
        }
        return info;
    }

    // ---- the filter panel ----

    /**
     * Fills the filter panel: the live filters, then the watermarks of assets/water and the
     * downloaded materials.
     */
    void fillFilterPanel() {
        ViewGroup list = (ViewGroup) rootView.findViewById(R.id.camera_filter_list);
        // The list is cleared first, so the refill on each resume does not duplicate buttons.
        list.removeAllViews();
        FilterItem.load(activity, 0, true);
        for (final FilterItem item : FilterItem.getFilters()) {
            addPanelButton(list, activity.getString(item.labelRes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickFilter(item);
                }
            });
        }
        List<MaterialItem> materials = new ArrayList<MaterialItem>();
        try {
            for (String name : activity.getAssets().list("water")) {
                if (name.endsWith(".xml")) {
                    MaterialItem material = new MaterialItem();
                    // id 1 with the asset's file name as path, as the id field describes;
                    // materialId stays 0. The name drops the 4-character ".xml", so "date.xml"
                    // becomes "date".
                    material.id = 1;
                    material.name = name.substring(0, name.length() - 4);
                    material.path = name;
                    materials.add(material);
                }
            }
        } catch (IOException e) {
            // If the asset list cannot be read, the panel still gets the filters and the
            // downloaded materials.
            LogUtils.e(TAG, "watermarks: " + e.getMessage());
        }
        // Downloaded materials come after the assets, so they follow them on the panel.
        materials.addAll(PhotoFrameShopDbAdapter.getInstance(activity).queryByCategory(0, null));
        for (final MaterialItem material : materials) {
            addPanelButton(list, material.name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWatermark(material);
                }
            });
        }
        // The filter buttons take the first indexes and the materials follow, the layout
        // showMaterialButtons counts on.
        showMaterialButtons(mode != 1);
    }

    /**
     * The materials' buttons, after the live filters'. The live-filter mode (1) offers none: its
     * captures take the save that carries no watermark.
     */
    void showMaterialButtons(boolean shown) {
        ViewGroup list = (ViewGroup) rootView.findViewById(R.id.camera_filter_list);
        // Starts after the filter buttons: with 8 filters and 5 materials, children 8 to 12 are
        // toggled. FilterItem.getFilters() must still have the size it had when the panel was
        // filled.
        for (int i = FilterItem.getFilters().size(); i < list.getChildCount(); i++) {
            list.getChildAt(i).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    private static View addPanelButton(ViewGroup list, String text) {
        Button button = new Button(list.getContext());
        button.setText(text);
        list.addView(button);
        return button;
    }

    /**
     * A filter picked on the panel: the live view draws it and the captures are saved through it;
     * the original takes the watermark away as well.
     */
    void pickFilter(FilterItem item) {
        boolean wasOriginal = filterManager.getSelectedItem().isEmpty();
        filterManager.select(item);
        // filterPicked makes scene suggestions leave the chosen filter alone until resetMode.
        filterPicked = true;
        filterLabel = item.label;
        filterEffect.setFilter(item.label);
        // Only the original, an empty item, hides the watermark; any other filter keeps it.
        if (item.isEmpty()) {
            watermarkView.hide();
        }
        // the preview callback changes only between the original and a filter (each call adds a buffer)
        if (wasOriginal != item.isEmpty() && cameraDevice != null && !cameraDevice.isClosed()) {
            initializeCapture();
        }
    }

    /**
     * A watermark picked on the panel: shown over the preview, where it can be dragged; a tap on its
     * location text opens SearchLocActivity. The captures are saved with it. A downloaded material's
     * use is recorded (a used one that is removed stays as a removed row).
     */
    void showWatermark(MaterialItem material) {
        View parent = rootView.findViewById(R.id.water_drag_parent);
        watermarkView.showMaterial(material, new LocationClickListener(activity, watermarkView),
                parent.getWidth(), parent.getHeight());
        boolean wasOriginal = filterManager.getSelectedItem().isEmpty();
        // The selection becomes a FilterItem named by the watermark's path, so it is not empty and
        // counts as leaving the original; the buffered preview callback is installed only when
        // coming from the original.
        filterManager.select(new FilterItem(material.path, 0));
        if (wasOriginal && cameraDevice != null && !cameraDevice.isClosed()) {
            initializeCapture();
        }
        // Asset watermarks leave materialId at 0, so only downloaded materials get a use time in
        // the database.
        if (material.materialId > 0) {
            material.usedTime = System.currentTimeMillis();
            PhotoFrameShopDbAdapter.getInstance(activity).updateLastUsedRecord(material);
        }
    }

    /** The first time the live-filter panel shows, a guide covers the preview until it is touched. */
    void showLiveFilterGuide() {
        // The setting is a string compared with "true", and an unset key also reads as "true";
        // liveFilterGuideView also blocks a second guide while one is shown.
        if (liveFilterGuideView == null && AppConfig.getString("live_filter_first_key", "true").equals("true")) {
            TextView guide = new TextView(activity);
            guide.setText(R.string.live_filter_guide);
            guide.setGravity(Gravity.CENTER);
            guide.setTextColor(Color.WHITE);
            // 0x80000000 is black at half opacity, so the preview shows through the guide.
            guide.setBackgroundColor(0x80000000);
            guide.setOnTouchListener(new LiveFilterGuideTouchListener(this));
            rootLayout.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setGuideOverlay(guide);
        }
    }

    static String getSceneTag(PhotoModule module) {
        return module.modeText.getText().toString();
    }

    // ---- PhotoControllerCallback ----

    @Override
    public void setCaptureState(int feature, boolean on, boolean showHint) {
        // Feature 0 maps to nav mode 1 and any other feature to 2; turning it off sets 0.
        photoController.setNavMode(on ? (feature == 0 ? 1 : 2) : 0);
    }

    @Override
    public void setCaptureBusy(boolean busy) {
        // Only true has an effect, starting a capture; false is ignored.
        if (busy) {
            capture();
        }
    }

    @Override
    public boolean isFeatureEnabled(String feature) {
        // Every feature reports as disabled.
        return false;
    }

    // ---- preview gestures ----

    @Override
    public void onPinchStart() {
        zoomBar.setVisibility(View.VISIBLE);
        // Pinch deltas are added to this start value, not to the current zoom: start 10 with delta
        // 5 asks for 15.
        pinchStartZoom = zoomBar.getProgress();
    }

    @Override
    public void onPinchEnd() {
        // Removing first restarts the timer, so message 81 comes 3 s after the last pinch ends.
        handler.removeMessages(81);
        handler.sendEmptyMessageDelayed(81, 3000L);
    }

    @Override
    public void onZoomDelta(int delta) {
        handler.obtainMessage(10, Integer.valueOf(pinchStartZoom + delta)).sendToTarget();
    }

    @Override
    public boolean onSingleTap(int x, int y) {
        if (cameraDevice == null || cameraDevice.isClosed()) {
            return false;
        }
        // Taps are in rootView coordinates and scaled by rootView's size, the frame FocusManager
        // maps into the camera's area space.
        autoFocusController.focusAt(x, y, rootView.getWidth(), rootView.getHeight());
        handler.removeCallbacks(focusRunnable);
        // focusRunnable restarts its 3 s timer on each tap, alongside the reset message
        // FocusManager schedules.
        handler.postDelayed(focusRunnable, 3000L);
        return true;
    }

    @Override
    public boolean onMeterTap(int x, int y) {
        return onSingleTap(x, y);
    }

    @Override
    public boolean onMeterAreaSelected(int left, int top, int right, int bottom) {
        // The area's centre stands for it: (100, 200, 300, 400) taps at (200, 300).
        return onSingleTap((left + right) / 2, (top + bottom) / 2);
    }

    @Override
    public void onFocusFrameMoved(int x, int y) {
        onSingleTap(x, y);
    }

    @Override
    public void onExposureFrameMoved(int x, int y) {
        onSingleTap(x, y);
    }

    // ---- modes and screen ----

    boolean isFaceTrackingEnabled() {
        // Needs mode 0, a started preview and scene detection turned on.
        return mode == 0 && previewStarted && intelligentMode.isEnabled();
    }

    void resetMode() {
        // Clearing filterPicked lets scene suggestions change the filter again; in mode 0 the
        // default mode is applied at once.
        filterPicked = false;
        if (mode == 0) {
            intelligentMode.applyDefaultMode();
        }
    }

    void hideFilters() {
        filterPanel.hide();
    }

    void refreshSceneMode() {
        lastIndex = pendingIndex;
        updateLayout();
    }

    void updateLayout() {
        rootView.requestLayout();
    }

    /**
     * Shows the newest photo of the save folder.
     */
    void updateThumbnail() {
        // A missing or unset save folder leaves the thumbnail as it is; with >=, the later file in
        // the listing wins a tie in modification time.
        File[] files = settings.saveDir == null ? null : new File(settings.saveDir).listFiles();
        File newest = null;
        for (int i = 0; files != null && i < files.length; i++) {
            if (newest == null || files[i].lastModified() >= newest.lastModified()) {
                newest = files[i];
            }
        }
        if (newest != null) {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // Decodes at 1/8 of each side, 1/64 of the pixels: a 4000x3000 photo becomes 500x375.
            options.inSampleSize = 8;
            thumbnailView.setImageBitmap(android.graphics.BitmapFactory.decodeFile(newest.getPath(), options));
            thumbnailView.setTag(newest.getPath());
        }
    }

    void refreshSettings() {
        lastMediaCount = ImageSaver.getMediaCount(activity);
        updateThumbnail();
    }

    void updateUi() {
        ui.update(true);
    }

    void refreshControls() {
        updateIcons(this);
    }

    void releaseAllCache() {
        intelligentMode.releaseAll();
    }

    void dismissPopups() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
        }
    }

    void hideMenus() {
        modeSelector.setVisibility(View.GONE);
    }

    void hidePanel(boolean animate) {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }

    void onFilterPanelHidden() {
        filterEntry.setVisibility(View.VISIBLE);
    }

    void setControlsEnabled(boolean enabled) {
        ui.update(enabled);
    }

    void setPanelExpanded(boolean expanded) {
        panelExpanded = expanded;
    }

    void setGuideOverlay(View view) {
        liveFilterGuideView = view;
    }

    void setTipType(int type) {
        tipType = type;
    }

    void updateIndicator(int level) {
        rotateIndicator.setImageLevel(level);
    }

    void cancelTimers() {
        handler.removeCallbacks(focusRunnable);
    }

    // ---- accessors of the handler and listeners ----

    static void applySceneMode(PhotoModule module, int mode) {
        // Mode 0 turns scene detection on only once previewSize is known, and before that nothing
        // changes; any other mode turns it off.
        if (mode == 0 && module.previewSize != null) {
            module.intelligentMode.enable();
            module.intelligentMode.onPreviewStarted(false, module.screenOrientation, module.previewSize,
                    module.parameters.getPreviewFormat(), true, true);
            module.intelligentMode.applyDefaultMode();
        } else if (mode != 0) {
            module.intelligentMode.disable();
        }
    }

    static void applyColorEffect(PhotoModule module, int mode) {
        // mode indexes the 32-slot list, so it must lie in 0..31; a null slot leaves the current
        // filter.
        if (module.filterEffect != null && module.filterNames.get(mode) != null) {
            module.filterEffect.setFilter(module.filterNames.get(mode));
        }
    }

    static void setSceneReady(PhotoModule module, boolean ready) {
        module.sceneToggle = ready;
    }

    static void updateIcons(PhotoModule module) {
        module.modeIcon.setImageLevel(module.mode);
    }

    static void setFilterActive(PhotoModule module, boolean active) {
        module.filterEntry.setActivated(active);
    }

    static void setHdrState(PhotoModule module, int state) {
        if (module.sceneBadge != null) {
            module.sceneBadge.setVisibility(state > 0 ? View.VISIBLE : View.GONE);
        }
    }

    static void hideIndicator(PhotoModule module) {
        module.intelligentMode.hideIndicator();
    }

    static void onZoomTimeout(PhotoModule module) {
        module.zoomBar.setVisibility(View.GONE);
    }

    static void setZoomLevel(PhotoModule module, Integer level) {
        if (module.parameters == null || !module.parameters.isZoomSupported()) {
            return;
        }
        // Clamped to 0..max zoom: with max 30, 35 gives 30 and -3 gives 0. The device gets the
        // parameters before the bar and the controller follow.
        int zoom = Math.max(0, Math.min(module.parameters.getMaxZoom(), level.intValue()));
        module.parameters.setZoom(zoom);
        module.cameraDevice.setParameters(module.parameters);
        module.zoomBar.setProgress(zoom);
        module.photoController.setZoomLevel(zoom);
    }

    static void refreshPreview(PhotoModule module) {
        module.stopPreview();
        module.startPreview();
    }

    static void releaseOrientation(PhotoModule module) {
        module.currentOrientation = module.screenOrientation;
    }

    static void resetCountdownView(PhotoModule module) {
        module.countdownActive = false;
        module.countdownController.setCount(0);
        module.countdownText.setVisibility(View.GONE);
    }

    static void resetState(PhotoModule module) {
        module.shutterState = 0;
        // Clears the shutter state and the busy flag so that onShutterPressed accepts presses
        // again.
        module.captureBusy = false;
        module.controls.unlockShutter();
    }

    static void setAutoFocus(PhotoModule module, boolean pending) {
        module.pendingResume = pending;
    }

    static void setBusy(PhotoModule module, boolean busy) {
        module.moduleState = busy ? 3 : 0;
    }

    static void setControlsVisibility(PhotoModule module, int visibility) {
        module.modeSelector.setVisibility(visibility);
    }

    static void setCountdown(PhotoModule module, boolean done) {
        module.countdownDone = done;
    }

    static void setLoading(PhotoModule module, boolean loaded) {
        if (module.coverView != null) {
            // true hides the cover and false shows it; without a cover view nothing happens.
            module.coverView.setVisibility(loaded ? View.GONE : View.VISIBLE);
        }
    }

    static void setShutterEnabled(PhotoModule module, boolean busy) {
        module.captureBusy = busy;
        // The controls are enabled exactly when the shutter is not busy.
        module.controls.update(!busy);
    }

    static void showHint(PhotoModule module, int res) {
        Toast.makeText(module.activity, res, Toast.LENGTH_SHORT).show();
    }

    static void showToast(PhotoModule module, int res, int duration) {
        // Durations above 1 give a long toast, 1 or less a short one.
        Toast.makeText(module.activity, res, duration > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    static void showMessage(PhotoModule module, String message) {
        module.tipView.setText(message);
        // null hides the tip view.
        module.tipView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    static void showSaveHint(PhotoModule module, boolean longTime, boolean top, String hint) {
        Toast.makeText(module.activity, hint, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    static void startFaceTimer(PhotoModule module) {
        // faceDetecting keeps startFaceDetection from being called twice, which throws while
        // detection runs; a camera that reports 0 detectable faces skips it.
        if (!module.faceDetecting && module.parameters.getMaxNumDetectedFaces() > 0) {
            module.faceDetecting = true;
            module.cameraDevice.camera.startFaceDetection();
        }
    }

    static void stopFaceTimer(PhotoModule module) {
        if (module.faceDetecting) {
            module.faceDetecting = false;
            module.cameraDevice.camera.stopFaceDetection();
        }
    }

    static void startPreviewCheck(PhotoModule module) {
        // Restarts the preview only when the device exists and its preview flag is off.
        if (module.cameraDevice != null && !module.cameraDevice.isRunning()) {
            module.startPreview();
        }
    }

    static void updateFocus(PhotoModule module, boolean paused) {
        module.trackingPaused = paused;
        module.autoFocusController.updateFocusUi();
    }

    static void updatePreviewState(PhotoModule module) {
        // Marks the preview started and running, so isFaceTrackingEnabled can pass.
        module.previewStarted = true;
        module.previewState = 0;
        // The grid follows its setting on each preview.
        module.handler.sendEmptyMessage(35);
    }

    /** The nav button's capture aids, as NavController's modes: none, fill light, touch capture, a delay. */
    private static final int[] NAV_ITEMS = {0, 1, 2, 3, 5, 10};

    /** The nav button steps to the next capture aid and shows its name. */
    void chooseNextNavItem(TextView navButton) {
        int index = 0;
        // Finds the current nav mode and steps to the next, wrapping from the last (10) to 0; a
        // mode not in the list leaves index 0, which restarts at none.
        for (int i = 0; i < NAV_ITEMS.length; i++) {
            if (NAV_ITEMS[i] == photoController.getNavMode()) {
                index = (i + 1) % NAV_ITEMS.length;
            }
        }
        int item = NAV_ITEMS[index];
        // Each aid is set on or off from the new item, so at most one of them is on: 1 fill light,
        // 2 touch capture, 3 and above passed on as the delay.
        photoController.triggerFillLightMode(item == 1);
        photoController.setTouchCapMode(item == 2, false);
        photoController.triggerDelayCapMode(item >= 3, item);
        photoController.setNavMode(item);
        // The label uses the same index, so camera_nav_items must list as many entries, in
        // NAV_ITEMS order.
        navButton.setText(activity.getResources().getStringArray(R.array.camera_nav_items)[index]);
    }

    static void updateDelayed(PhotoModule module, int state) {
        module.shutterState = state;
    }

    static void onFocusResult(PhotoModule module, boolean success) {
        // focusState is 2 after a success and 0 after a failure, the values FocusManager's
        // updateFocusUi reads; scene detection hears of the result only in mode 0.
        module.autoFocusController.focusState = success ? 2 : 0;
        if (module.mode == 0) {
            module.intelligentMode.onTouchFocus(success);
        }
        PhotoStatisticModule.recordFocusResult(module.activity, success);
    }

    /**
     * The camera failed: tells why and closes the screen.
     */
    static void showCameraError(PhotoModule module, int messageRes, int code) {
        // Not cancelable, so the dialog closes only through OK and FinishDialogListener.
        new AlertDialog.Builder(module.activity).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, new FinishDialogListener(module))
                .setCancelable(false).show();
    }
}
