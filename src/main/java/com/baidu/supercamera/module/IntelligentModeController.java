/*
 * Drives automatic scene switching for the camera preview. onFrame copies a preview frame into a
 * reusable buffer and wakes the SceneDetectThread, setSceneScores ranks the classifier scores, and
 * checkSceneStable posts ApplyModeTask once the same top scene is seen on consecutive checks.
 * Touch-focus and portrait reports push the controller into portrait mode through onTouchFocus and
 * onFocusChanged, and ResetModeTask returns it to auto after a delay. The int state gates
 * everything: UNSTARTED and CONTINUE make incoming results ignored, applyMode leaves AUTO or
 * EXCEPTION, and release and restart stop and resume both worker threads.
 */
package com.baidu.supercamera.module;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.SceneClassification;
import com.baidu.supercamera.R;
import com.baidu.supercamera.module.ui.IntelligentIndicator;
import com.baidu.supercamera.module.ui.Rotate3DIndicator;

import java.util.Map;
import java.util.TreeMap;

/**
 * 控制拍摄参数的调节
 */
public final class IntelligentModeController {

    /**
     * 状态码
     */
    static final int UNSTARTED = -1;
    /**
     * UNSTARTED follows release. CONTINUE holds while a switch is being applied or right after
     * restart, and in that state results are ignored. applyMode leaves AUTO or EXCEPTION, which
     * decide how onFocusChanged and ApplyModeTask react. DEFAULT makes both of them switch back to
     * MODE_AUTO.
     */
    static final int DEFAULT = 0;
    static final int AUTO = 1;
    static final int CONTINUE = 2;
    static final int EXCEPTION = 3;

    /**
     * 场景识别的延迟
     */
    private static final int AUTO_FOCUS_DELAY = 2000;
    /**
     * Delays are in milliseconds. AUTO_FOCUS_DELAY is how long onFocusChanged waits in EXCEPTION
     * before ResetModeTask returns to auto. PORTRAIT_FOCUS_DELAY is how long onTouchFocus(false)
     * waits before ResetPortraitRunnable clears portraitBusy.
     */
    private static final int PORTRAIT_FOCUS_DELAY = 200;

    /* 场景识别线程 */
    SceneDetectThread detectThread;
    /**
     * Created lazily by setFocusLocked; release, restart and ResetModeTask pause and resume it
     * together with detectThread.
     */
    FaceDetectThread focusThread;
    /* 状态 */
    int state = UNSTARTED;
    /**
     * True while a delayed ResetModeTask or ResetPortraitRunnable is posted, so each is scheduled
     * at most once and can be removed again.
     */
    boolean delayPending = false;

    /**
     * Written by applyMode and applyDefaultMode; it is volatile so that reads on other threads see
     * the latest value.
     */
    volatile SceneMode mode = SceneMode.MODE_AUTO;
    // 待确认的场景候选
    Pair lastCandidate;
    // 状态稳定计数
    int stableCount = 1;
    // 用于控制取景框显示的文字
    private String modeLabel = "艳丽";
    // 模块被禁用
    private boolean disabled = false;
    // 响应回调
    private boolean callbackEnabled = true;
    // 显示指示窗口
    private boolean indicatorShown = true;
    /* 防止主线程和状态机里多个线程访问主状态机 */
    private Object lock = new Object();
    /**
     * Each task is a single reused instance, so handler.removeCallbacks with the same object
     * cancels any queued post of it.
     */
    final PortraitModeTask portraitTask = new PortraitModeTask(this);
    final ResetModeTask resetTask = new ResetModeTask(this);
    final ApplyModeTask applyModeTask = new ApplyModeTask(this);
    /* 是否在分析图片 */
    volatile boolean frameBusy = false;
    /* 是否忽略场景分析的结果 */
    volatile boolean portraitBusy = false;
    /**
     * clearFlagTask clears frameBusy so onFrame accepts the next frame; onTouchFocus removes it
     * from the handler before switching to portrait.
     */
    final Runnable clearFlagTask = new ResetCaptureFlagRunnable(this);
    private final Runnable portraitDelayTask = new ResetPortraitRunnable(this);
    // 等待场景分析的图片缓存
    FrameBuffer pendingFrame = new FrameBuffer();
    /**
     * frameLock guards pendingFrame and is the monitor that onFrame notifies to wake the detect
     * thread.
     */
    final Object frameLock = new Object();
    final Object stateLock = new Object();
    /* 图片缓冲区 */
    private byte[] frameBuffer;

    // 场景分类引用
    SceneClassification sceneClassifier;
    /**
     * Raw TreeMap from a Float score to Pair(name, SceneMode), ordered by score so that lastEntry
     * is the best scene. init creates it only when the native library has loaded.
     */
    TreeMap sceneScores;

    // 智能指示器
    private ViewStub indicatorStub;
    private Rotate3DIndicator indicator;

    /**
     * portraitLocked records whether faces are present. While it is true, applying MODE_AUTO ends
     * in state AUTO and applyDefaultMode skips the auto re-apply.
     */
    private boolean portraitLocked;
    /**
     * indicatorPending makes the next applyMode draw directly onto the indicator's front face
     * instead of flipping it.
     */
    private boolean indicatorPending;
    Camera.Size previewSize;
    // 通知ui改变模式的监听器。
    private StatusListener listener;
    // 用于投递任务的handler。
    Handler handler;

    /**
     * sceneNames and sceneModes are parallel 17-entry tables indexed by classifier output
     * position. Score i is stored with sceneNames[i] and sceneModes[i]; for example index 4 maps
     * to MODE_FOOD, and many scenes map to MODE_AUTO.
     */
    static final String[] sceneNames = {"宠物", "人像", "室外", "风景", "食物", "植物", "室内", "智能",
            "大雾", "儿童", "演出", "串串", "雨", "水果", "糕点", "夜景", "花"};

    static final SceneMode[] sceneModes = {SceneMode.MODE_AUTO, SceneMode.MODE_PORTRAIT,
            SceneMode.MODE_AUTO, SceneMode.MODE_SCENERY, SceneMode.MODE_FOOD, SceneMode.MODE_PLANT,
            SceneMode.MODE_AUTO, SceneMode.MODE_AUTO, SceneMode.MODE_FOG, SceneMode.MODE_PORTRAIT,
            SceneMode.MODE_SHOW, SceneMode.MODE_AUTO, SceneMode.MODE_AUTO, SceneMode.MODE_AUTO,
            SceneMode.MODE_AUTO, SceneMode.MODE_NIGHT, SceneMode.MODE_AUTO};

    /**
     * 初始化IntelligentModeController。
     * @param listener
     *            模式改变的监听器.
     * @param handler
     *            handler.
     */
    public IntelligentModeController(StatusListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * 应用场景模式
     * 
     * @param mode
     */
    synchronized void applyMode(SceneMode mode) {
        // Without an initialized indicator the switch is skipped, and state is set to AUTO so
        // later results can still trigger a switch.
        if (indicator == null || !indicator.isInitialized()) {
            state = AUTO;
            return;
        }

        // lock serializes mode changes with release, which sets disabled under the same monitor;
        // once disabled, this method also falls back to AUTO.
        synchronized (lock) {
            if (disabled) {
                state = AUTO;
                return;
            }
            this.mode = mode;
            // EXCEPTION is the default outcome. Only MODE_AUTO with faces present or no loaded
            // library drops back to AUTO below. For example, applyMode(MODE_FOOD) leaves state
            // EXCEPTION, so onFocusChanged can later schedule the 2000 ms reset.
            state = EXCEPTION;
            modeLabel = "艳丽";
            // oldMessage is the string key reported to the listener for the chosen mode. modeLabel
            // is reset above, so only the portrait, food and plant modes override it.
            String oldMessage = null;

            switch (this.mode) {
                case MODE_AUTO: {
                    // 检查是否锁定智能跟踪
                    if (!portraitLocked && isSceneReady()) {
                        oldMessage = "clyanli"; // 艳丽
                    } else {
                        state = AUTO;
                        oldMessage = "clyanli"; // 艳丽
                    }
                }
                    break;
                case MODE_SHOW: {
                    oldMessage = "clyanli"; // 艳丽
                }
                    break;
                case MODE_NIGHT: {
                    oldMessage = "clfood1";
                }
                    break;
                case MODE_SCENERY: {
                    oldMessage = "clyanli"; // 艳丽
                }
                    break;
                case MODE_PORTRAIT: {
                    modeLabel = "柔肤";
                    oldMessage = "justsmooth";
                }
                    break;
                case MODE_FOOD: {
                    modeLabel = "鲜美";
                    oldMessage = "clfood1";
                }
                    break;
                case MODE_PLANT: {
                    modeLabel = "鲜活";
                    oldMessage = "clvividscenery"; // 鲜活
                }
                    break;
                case MODE_FOG: {
                    oldMessage = "clfood1";
                }
                    break;
            }

            // 更新场景模式提示图标
            if (indicator != null && indicator.getVisibility() == View.VISIBLE) {
                int iconId;
                int labelId;
                switch (mode) {
                    case MODE_AUTO: {
                        iconId = R.drawable.mode_intelligence;
                        labelId = R.string.mode_label_smart;
                    }
                        break;
                    case MODE_SHOW: {
                        iconId = R.drawable.mode_show;
                        labelId = R.string.mode_label_show;
                    }
                        break;
                    case MODE_NIGHT: {
                        iconId = R.drawable.mode_night_scene;
                        labelId = R.string.mode_label_night;
                    }
                        break;
                    case MODE_SCENERY: {
                        iconId = R.drawable.mode_scenery;
                        labelId = R.string.mode_label_yanli;
                    }
                        break;
                    case MODE_PORTRAIT: {
                        iconId = R.drawable.mode_spare_skin;
                        labelId = R.string.mode_label_portrait;
                    }
                        break;
                    case MODE_FOOD: {
                        iconId = R.drawable.mode_delicious;
                        labelId = R.string.mode_label_related;
                    }
                        break;
                    case MODE_PLANT: {
                        iconId = R.drawable.mode_plant;
                        labelId = R.string.mode_label_flower;
                    }
                        break;
                    case MODE_FOG: {
                        iconId = R.drawable.mode_fog;
                        labelId = R.string.mode_label_mist;
                    }
                        break;
                    default: {
                        iconId = R.drawable.mode_intelligence;
                        labelId = R.string.mode_label_smart;
                    }
                        break;
                }

                // After a preview start the front face is drawn directly. Otherwise the new icon
                // goes onto the back face and the indicator flips, but only when the front does
                // not already show that label, so repeated applies do not flip again.
                if (indicatorPending) {
                    IntelligentIndicator front = (IntelligentIndicator) indicator.getFrontView();
                    if (front != null) {
                        front.show(iconId, labelId);
                    }
                    indicatorPending = false;
                } else {
                    boolean changed = false;

                    IntelligentIndicator front = (IntelligentIndicator) indicator.getFrontView();
                    if (front != null) {
                        changed = !front.isShowing(labelId);
                    } else {
                        changed = true;
                    }

                    if (changed) {
                        // 刷新back面
                        IntelligentIndicator back = (IntelligentIndicator) indicator.getBackView();
                        if (back != null) {
                            back.show(iconId, labelId);
                        }
                        // 翻转到back面
                        indicator.flip();
                    }
                }
            }

            // callbackEnabled comes from onPreviewStarted's enabled flag and from disable and
            // enable. It suppresses only this listener call; mode and indicator are still updated.
            if (listener != null && callbackEnabled) {
                listener.onMessage(oldMessage);
            }
            // Wakes any thread waiting on lock once the new mode is in place.
            lock.notifyAll();
        }
    }

    /**
     * 初始化智能切换模块
     * 
     * @param context The hosting activity.
     */
    public void init(Context context) {
        // Does nothing below Ice Cream Sandwich. The classifier is created once, and sceneScores
        // exists only if its library loaded, but the detect thread is started either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (sceneClassifier == null) {
                sceneClassifier = new SceneClassification();
                // 判断library是否可用
                if (sceneClassifier.isLibraryLoaded()) {
                    sceneClassifier.loadModel(context.getAssets());
                    if (sceneScores != null) {
                        sceneScores.clear();
                    } else {
                        sceneScores = new TreeMap();
                    }
                }
            }

            // 开启场景检测线程
            if (detectThread == null) {
                detectThread = new SceneDetectThread(this);
                detectThread.start();
            }
        }
    }

    /**
     * 设置指示器视图
     * 
     * @param stub
     */
    public void setIndicatorStub(ViewStub stub) {
        indicatorStub = stub;
    }

    public void setFocusLocked(boolean locked) {
        // The face thread is created and started on first use, and each call queues the locked
        // flag for it.
        if (focusThread == null) {
            focusThread = new FaceDetectThread(this);
            focusThread.start();
        }
        focusThread.enqueue(locked);
    }

    /**
     * 传递引擎正在运行的消息，准备运行场景分析
     * 
     * @param haveFaces 是否检测到人脸
     * @param orientation 方向
     * @param previewSizeParam 取景尺寸
     * @param previewFormat 取景的图片格式
     * @param intelligentEnabled 是否显示智能指示器
     * @param enabled 是否开启可用
     */
    public void onPreviewStarted(boolean haveFaces, int orientation, Camera.Size previewSizeParam,
            int previewFormat, boolean intelligentEnabled, boolean enabled) {
        // Returns before changing any state when the stub or preview size is missing.
        if (indicatorStub == null || previewSizeParam == null) {
            LogUtils.e("IntelligentModeController", "The ViewStubIndicator or PreviewSize is null.");
            return;
        }
        portraitLocked = haveFaces;

        // 重置状态
        indicatorPending = true;

        // 更新预览尺寸和图片Buffer
        previewSize = previewSizeParam;
        // getBitsPerPixel returns bits, hence the divide by 8; a 640x480 NV21 preview at 12 bits
        // needs 640*480*12/8 = 460800 bytes. The buffer is reallocated only when this size
        // changes, and onFrame drops frames of any other length.
        final int bytesPerPixel = ImageFormat.getBitsPerPixel(previewFormat);
        final int bufferSize = previewSize.width * previewSize.height * bytesPerPixel / 8;
        if (frameBuffer == null || frameBuffer.length != bufferSize) {
            // 释放缓存
            frameBuffer = null;
            // 分配新缓存
            frameBuffer = new byte[bufferSize];
        }

        // 查找智能切换UI
        if (indicator == null) {
            // The stub is inflated only while indicator is null, since a ViewStub can be inflated
            // just once; a failed inflate returns before restart runs.
            View view = null;
            try {
                view = indicatorStub.inflate();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (view == null) {
                LogUtils.e("IntelligentModeController", "The ViewStubIndicator is null.");
                return;
            }
            indicator = (Rotate3DIndicator) view;
            indicator.init();
        }

        indicatorShown = intelligentEnabled;
        callbackEnabled = enabled;
        // 根据参数显示"智能"图标
        if (indicatorShown) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

        // restart re-enables the module with state CONTINUE. The code below then settles state at
        // AUTO either directly or through applyMode, whose pending-indicator path shows the auto
        // icon without a flip.
        restart();

        // 如果之前不为智能模式，则自动重置为智能模式
        if (SceneMode.MODE_AUTO.equals(mode)) {
            state = AUTO;
        } else {
            applyMode(SceneMode.MODE_AUTO);
        }

        indicator.setOrientation(orientation);
    }

    /**
     * 更新指示器的方向
     * 
     * @param orientation
     */
    public void onOrientationChanged(int orientation) {
        if (indicator != null) {
            indicator.setOrientation(orientation);
        }
    }

    public void onFrame(byte[] data, boolean advancedMode, int filter) {

        // Frames are dropped silently on each guard: the module is disabled, no preview has
        // started, a frame or portrait switch is in progress, no model is loaded, or the length
        // differs from the preview buffer.
        if (disabled || previewSize == null || data == null) {
            return;
        }
        if (frameBusy || portraitBusy) {
            return;
        }
        if (!isSceneReady() || !sceneClassifier.isModelLoaded()) {
            return;
        }
        if (frameBuffer == null || frameBuffer.length != data.length) {
            return;
        }

        // 缓存待分析的图片，已有待分析图片时忽略
        synchronized (frameLock) {
            // Only one frame waits at a time. A new frame is discarded while pendingFrame reports
            // data, and every copy reuses the same frameBuffer array.
            if (pendingFrame.hasData()) {
                return;
            }

            // 缓存图片
            System.arraycopy(data, 0, frameBuffer, 0, data.length);

            pendingFrame.data = frameBuffer;
            // pendingFrame.ready and size carry the advancedMode and filter arguments alongside
            // the pixels.
            pendingFrame.ready = advancedMode;
            pendingFrame.size = filter;
        }

        if (frameBusy) {
            synchronized (frameLock) {
                pendingFrame.clear();
                return;
            }
        }

        // frameBusy blocks further frames until clearFlagTask, release, restart or a mode reset
        // clears it. The detect thread is started if it is missing; otherwise it is woken through
        // frameLock.
        frameBusy = true;

        if (detectThread == null) {
            detectThread = new SceneDetectThread(this);
            detectThread.start();
        } else {
            synchronized (frameLock) {
                frameLock.notify();
            }
        }
    }

    /**
     * 判断图片检测库是否可用
     * 
     * @return true or false.
     */
    public boolean isReady() {
        // Checks only that the classifier object exists, whereas isSceneReady also requires its
        // library to be loaded.
        return sceneClassifier != null;
    }

    /**
     * 重置引擎状态并释放图片缓存
     */
    public void reset() {
        // In addition to release, this drops the frame buffer so onFrame rejects frames until
        // onPreviewStarted allocates a new one.
        release();

        frameBuffer = null;
    }

    /**
     * 为true时切换到人像模式，为false时延迟重置人像状态
     * 
     * @param focusFailed 是否切换到人像模式
     */
    public void onTouchFocus(boolean focusFailed) {

        // true forces portrait. A pending portrait reset is cancelled, and unless the mode is
        // already portrait the detect thread is paused while the switch is decided.
        if (focusFailed) {
            if (delayPending) {
                delayPending = false;
                handler.removeCallbacks(portraitDelayTask);
            }
            if (!SceneMode.MODE_PORTRAIT.equals(mode)) {
                if (detectThread != null) {
                    detectThread.pause();
                }
                synchronized (frameLock) {
                    // If a frame is queued or an ApplyModeTask is running, detection resumes and
                    // no switch happens. Otherwise queued apply and flag tasks are removed,
                    // portraitBusy makes onFrame ignore frames, and state EXCEPTION lets
                    // ApplyModeTask apply MODE_PORTRAIT. The detect thread then stays paused until
                    // ResetPortraitRunnable, ResetModeTask or restart resumes it.
                    if (pendingFrame.hasData()) {
                        if (detectThread != null) {
                            detectThread.resume();
                        }
                    } else {
                        if (applyModeTask.isRunning()) {
                            if (detectThread != null) {
                                detectThread.resume();
                            }
                        } else {
                            handler.removeCallbacks(applyModeTask);
                            handler.removeCallbacks(clearFlagTask);

                            frameBusy = false;
                            portraitBusy = true;

                            // 切换到人像模式
                            state = EXCEPTION;
                            applyModeTask.setTargetMode(SceneMode.MODE_PORTRAIT);
                            handler.post(applyModeTask);
                        }
                    }
                }
            }
        } else if (!focusFailed) {
            // 延迟重置人像状态
            if (SceneMode.MODE_PORTRAIT.equals(mode) && !delayPending) {
                // false while in portrait mode schedules ResetPortraitRunnable after 200 ms, at
                // most once; a later true call cancels it.
                delayPending = true;
                handler.postDelayed(portraitDelayTask, PORTRAIT_FOCUS_DELAY);
            }
        }
    }

    /**
     * 关闭窗口
     */
    public void hideIndicator() {
        // 立即隐藏智能模式指示
        if (indicator != null) {
            indicator.setVisibility(View.INVISIBLE);
            indicator.setOrientation(View.INVISIBLE);
        }
    }

    /**
     * 图片库是否可用
     * 
     * @return true or false.
     */
    public boolean isSceneReady() {
        return sceneClassifier != null && sceneClassifier.isLibraryLoaded();
    }

    public void releaseAll() {
        // Unlike release, this frees the classifier and ends both threads; init and setFocusLocked
        // create new ones on their next use.
        if (sceneClassifier != null) {
            sceneClassifier.release();
            sceneClassifier = null;
        }
        if (detectThread != null) {
            detectThread.quit();
            detectThread = null;
        }
        if (focusThread != null) {
            focusThread.quit();
            focusThread = null;
        }
    }

    public String getIndicatorText() {
        if (indicator == null) {
            return null;
        }
        IntelligentIndicator intelligentIndicator = (IntelligentIndicator) indicator.getFrontView();
        return (intelligentIndicator != null ? intelligentIndicator.getText() : null);
    }

    public boolean isPortraitMode() {
        return !disabled && SceneMode.MODE_PORTRAIT.equals(mode);
    }

    /**
     * 关闭模块
     */
    public void disable() {
        callbackEnabled = false;

        if (indicator != null) {
            indicator.setVisibility(View.INVISIBLE);
        }

        release();
    }

    /**
     * 开启模块, 并自动开始智能切换
     */
    public void enable() {
        callbackEnabled = true;

        restart();

        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否已经开启
     * 
     * @return 是否开启, true or false.
     */
    public boolean isEnabled() {
        return callbackEnabled;
    }

    /**
     * Records whether faces are in view while face tracking does not run.
     */
    public void setFaceDetected(boolean haveFaces) {
        portraitLocked = haveFaces;
    }

    /**
     * 初始化切换的模式
     */
    public void applyDefaultMode() {
        // Nothing happens without a listener or with callbacks off. With the library ready and no
        // faces, auto mode is re-applied with indicatorPending set, so the front face is redrawn
        // without a flip.
        if (listener == null || !callbackEnabled) {
            return;
        }
        String oldMessage = null;

        // 检查人像锁定
        if (!portraitLocked && isSceneReady()) {
            indicatorPending = true;
            mode = SceneMode.MODE_AUTO;
            applyMode(mode);
            indicatorPending = false;
            return;
        }

        // Otherwise only the listener is told. AUTO and PORTRAIT send their keys and set state to
        // AUTO or EXCEPTION, while any other mode sends null and leaves state unchanged.
        switch (mode) {
            case MODE_AUTO: {
                oldMessage = "clyazhi";
                state = AUTO;
            }
                break;
            case MODE_PORTRAIT: {
                oldMessage = "justsmooth";
                state = EXCEPTION;
            }
                break;
        }

        listener.onMessage(oldMessage);
    }

    public String getModeLabel() {
        return modeLabel;
    }

    private void release() {
        // Cancels a scheduled reset to auto and pauses both threads. It then marks disabled under
        // lock, so an applyMode already inside that block finishes first and later ones fall back
        // to AUTO. State UNSTARTED then makes ApplyModeTask and onFocusChanged ignore results.
        handler.removeCallbacks(resetTask);

        if (detectThread != null) {
            detectThread.pause();
        }
        if (focusThread != null) {
            focusThread.pause();
        }
        synchronized (lock) {
            lock.notifyAll();
            disabled = true;

            if (indicator != null) {
                indicator.stopAnimation();
            }
        }

        // 重置状态
        state = UNSTARTED;

        // 移除待定的事件
        delayPending = false;
        frameBusy = false;
    }

    private void restart() {
        // Clears disabled and the pending flags and resumes both threads. State is left at
        // CONTINUE, so results stay ignored until a later applyMode or onPreviewStarted moves it
        // on.
        disabled = false;

        // 重置状态
        state = CONTINUE;

        // 移除待定的事件
        delayPending = false;
        frameBusy = false;

        // 恢复检测线程
        if (detectThread != null) {
            detectThread.resume();
        }
        // 恢复脸检测线程
        if (focusThread != null) {
            focusThread.resume();
        }
    }

    /**
     * 更新显示模式-由PortraitModeTask调用。
     * @param ready
     *            是否切换到给定的场景
     * @param scene
     *            场景识别
     */
    public void onFocusChanged(boolean ready, SceneMode scene) {
        // PortraitModeTask calls this with ready true and MODE_PORTRAIT, or with false and null.
        if (disabled) {
            return;
        }

        // 检测状态
        if (state == UNSTARTED || state == CONTINUE) {
            return;
        }

        // 检查是否是相同的模式
        if (mode == scene) {
            return;
        }

        // DEFAULT always returns to auto. In AUTO, a ready scene is applied after any pending
        // reset is cancelled, and results are ignored while ResetModeTask is running.
        if (state == DEFAULT) {
            state = CONTINUE;

            applyMode(SceneMode.MODE_AUTO);

        } else if (state == AUTO) {
            if (resetTask.isRunning()) {
                return;
            }

            if (!ready) {
                return;
            }

            // 移除待定任务
            if (delayPending) {
                delayPending = false;
                if (resetTask.isPending()) {
                    handler.removeCallbacks(resetTask);
                }
            }

            if (scene == null) {
                return;
            }

            // 限制状态
            state = CONTINUE;
            applyMode(scene);
        } else if (state == EXCEPTION) {
            if (resetTask.isRunning()) {
                return;
            }
            // In EXCEPTION, a ready report cancels the pending reset, and a not-ready report
            // schedules ResetModeTask once. For example, portrait that stays lost for 2000 ms
            // returns to MODE_AUTO, while a ready report inside that window cancels the reset.
            if (ready) {
                // 移除待定任务
                if (delayPending) {
                    delayPending = false;
                    if (resetTask.isPending()) {
                        handler.removeCallbacks(resetTask);
                    }
                }
            } else if (!delayPending) {
                // 2秒后重置到智能模式
                delayPending = true;
                resetTask.markPending();
                handler.postDelayed(resetTask, AUTO_FOCUS_DELAY);
            }
        }
    }

    /**
     * 换算方向值
     */
    int adjustOrientation(boolean mirrored, int orientation) {
        // Orientation is a quarter-turn index from 0 to 3. Mirrored input swaps 1 and 3 and keeps
        // 0 and 2; otherwise it rotates one step, so 3 becomes (3 + 1) % 4 = 0.
        if (mirrored) {
            if (orientation % 2 != 0) {
                orientation = (4 - orientation) % 4;
            }
        } else {
            orientation = (orientation + 1) % 4;
        }
        return orientation;
    }

    /**
     * 根据得分最高的场景更新候选，候选稳定后投递模式切换
     */
    void checkSceneStable(long time) {
        // lastEntry holds the highest score, and a top scene equal to the current mode clears the
        // candidate. Otherwise the scene must top two checks in a row: the first sighting stores
        // it and raises stableCount from 1 to 2, and an equal Pair next time posts ApplyModeTask
        // for it. A different top scene while a stable candidate is held posts MODE_AUTO instead,
        // or else restarts the count with the new scene.
        Map.Entry entry = sceneScores.lastEntry();
        if (entry != null && entry.getValue() != null && !mode.equals(((Pair) entry.getValue()).second)) {
            if (lastCandidate != null && !((Pair) entry.getValue()).equals(lastCandidate)) {
                if (stableCount >= 2 && !mode.equals(lastCandidate.second)) {
                    applyModeTask.setTargetMode(SceneMode.MODE_AUTO);
                    handler.post(applyModeTask);
                } else {
                    stableCount = 1;
                    lastCandidate = (Pair) entry.getValue();
                }
            } else if (stableCount >= 2) {
                applyModeTask.setTargetMode((SceneMode) lastCandidate.second);
                handler.post(applyModeTask);
            } else {
                stableCount++;
                lastCandidate = (Pair) entry.getValue();
            }
        } else {
            lastCandidate = null;
            stableCount = 1;
        }
    }

    /**
     * 按得分保存各场景
     */
    void setSceneScores(float[] scores) {
        // Scores map to sceneNames and sceneModes by index, so the array must have at most 17
        // entries and sceneScores must exist. Equal scores share a key, and the later index
        // replaces the earlier one. Null or empty input keeps the previous ranking.
        if (scores != null && scores.length != 0) {
            sceneScores.clear();
            int length = scores.length;
            for (int i = 0; i < length; i++) {
                Pair pair = new Pair<>(sceneNames[i], sceneModes[i]);
                sceneScores.put(scores[i], pair);
            }
        }
    }
}
