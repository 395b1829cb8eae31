/*
 * Builds the camera screen around one PhotoModule that serves as both preview and shutter, with
 * the lifecycle and every activity result forwarded to it. Setup has three timings: preview start
 * and view inflation are posted to the root view and run later on the UI thread in that order. The
 * certificate check, camera-picture load and shortcut task each run on their own thread, and a
 * deferred init runs on the main handler 3000 ms after onCreate. The certificate dialog is shared
 * state: showCertFailure stores it, and onCertVerified dismisses it if it exists.
 */
package com.baidu.supercamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.module.LaunchIntentParser;
import com.baidu.supercamera.module.PhotoModule;
import com.baidu.supercamera.utils.Utility;

import cn.garrilix.lib.utils.LogUtils;

import java.util.ArrayList;

/**
 * 主界面: 相机
 */
public class MainActivity extends BaseActivity {
    /**
     * 延迟初始化的时间
     */
    private static final long DEFERRED_INIT_DELAY = 3000L;
    /**
     * 根视图
     */
    public View contentView;
    /**
     * 证书是否验证通过
     */
    boolean certVerified;
    /**
     * 是否从通知启动
     */
    boolean fromNotify;
    /**
     * 相机相册中的照片
     */
    ArrayList cameraPics;
    /**
     * 顶部工具栏
     */
    ViewStub toolbarStub;
    /**
     * 底部栏
     */
    ViewStub bottomStub;
    /**
     * 相机预览 (相机模块)
     */
    PhotoModule previewView;
    /**
     * 预览开始时的模式
     */
    int previewMode;
    /**
     * 界面准备好之前请求的模式, -1 为无
     */
    int pendingState = -1;
    /**
     * 快门
     */
    PhotoModule shutterHelper;
    /**
     * 证书验证失败的对话框
     */
    AlertDialog certFailureDialog;
    /**
     * main handler
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        contentView = findViewById(R.id.main_root);
        toolbarStub = (ViewStub) findViewById(R.id.toolbar_stub);
        bottomStub = (ViewStub) findViewById(R.id.bottom_stub);
        // previewView and shutterHelper are the same instance, so a mode set through one is seen
        // through the other.
        previewView = shutterHelper = new PhotoModule(this);
        // Both runnables run after onCreate returns; the preview start is queued first, so it runs
        // before the stubs are inflated.
        contentView.post(new MainPreviewStartRunnable(this));
        contentView.post(new MainViewInflateRunnable(this));
        new Thread(new MainCertCheckRunnable(this), "cert").start();
        new Thread(new MainAsyncCameraPicsTask(this), "cameraPics").start();
        // The delay is counted from onCreate, so this runs about three seconds after the screen is
        // created, on the main thread.
        handler.postDelayed(new MainDeferredInitRunnable(this), DEFERRED_INIT_DELAY);
        new Thread(new DesktopShortcutTask(this), "shortcut").start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the first launch intent.
        // refreshLaunchState and the LaunchIntentParser in onActivityResult would then read stale
        // extras.
        setIntent(intent);
        refreshLaunchState(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewView.onResume();
    }

    @Override
    protected void onPause() {
        // The module is paused before the activity's own onPause runs.
        previewView.onPause();
        super.onPause();
    }

    /**
     * The camera takes its screens' results; of request 100 (the filters, panorama and QR screens)
     * the panorama's scene buttons return the mode to switch to, any other goes back to a
     * third-party caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The module sees every result, including ones the filter below ignores.
        previewView.onActivityResult(requestCode, resultCode, data);
        // Only a successful request 100 that carries data goes further. Any other request code, a
        // cancel or a null intent stops here.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null) {
            return;
        }
        LaunchIntentParser launchSource = new LaunchIntentParser();
        launchSource.parseIntent(getIntent());
        // A panorama result wins over the third-party check. With no "sceneModeId" extra, mode 0
        // is applied.
        if (data.getBooleanExtra("normalPanorama", false)) {
            applyPendingState(this, data.getIntExtra("sceneModeId", 0));
        } else if (launchSource.isFromThirdParty()) {
            // The caller gets the same result code and data this activity received.
            setResult(resultCode, data);
            // A caller that gave EXTRA_OUTPUT gets the edited picture written there.
            try {
                // The method returns only when the data has a Uri and saveJpeg reports true. A
                // missing Uri, a false result or an IOException all fall through to finish().
                if (data.getData() != null && PhotoModule.saveJpeg(previewView,
                        Utility.readFully(getContentResolver().openInputStream(data.getData())))) {
                    return;
                }
            } catch (java.io.IOException e) {
                LogUtils.e("MainActivity", "edited picture: " + e.getMessage());
            }
            finish();
        }
    }

    /**
     * The toolbar's settings button.
     */
    public void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * With the settings' volume-key toggle on, the volume keys are a shutter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the volume does not change. With the setting off,
        // the key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && AppConfig.isFeatureEnabled(SettingsActivity.VOLUME_KEY_SETTING)) {
            // performClick runs the shutter's own click listener, the same path as a tap.
            findViewById(R.id.camera_shutter).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 预览已开始
     */
    public void onPreviewStarted() {
        LogUtils.d("MainActivity", "preview started");
    }

    /**
     * 预览手势未处理的触摸
     *
     * @param event 触摸事件
     * @return 是否处理
     */
    public boolean handlePreviewTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    /**
     * 界面准备好后应用之前请求的模式
     *
     * @param activity MainActivity
     * @param state    模式, -1 为无
     */
    static void applyPendingState(MainActivity activity, int state) {
        // For example, state 2 sets mode 2 and clears pendingState to -1. A negative state leaves
        // both the mode and pendingState unchanged.
        if (state >= 0) {
            activity.previewView.setMode(state);
            activity.pendingState = -1;
        }
    }

    /**
     * 读取启动方式
     *
     * @param activity MainActivity
     */
    static void initLaunchState(MainActivity activity) {
        // The flag is false when the intent has no "from_notify" extra.
        activity.fromNotify = activity.getIntent().getBooleanExtra("from_notify", false);
    }

    /**
     * 启动 intent 变化后重新读取启动方式
     *
     * @param activity MainActivity
     */
    static void refreshLaunchState(MainActivity activity) {
        initLaunchState(activity);
    }

    /**
     * 证书验证通过
     *
     * @param activity MainActivity
     */
    static void onCertVerified(MainActivity activity) {
        // The dismiss is posted to the root view so it runs on the UI thread whichever thread
        // reports the result. The check skips it when no failure dialog was ever shown.
        if (activity.certFailureDialog != null) {
            activity.contentView.post(new Runnable() {
                @Override
                public void run() {
                    activity.certFailureDialog.dismiss();
                }
            });
        }
    }

    /**
     * 证书验证失败: 提示下载正版或退出
     *
     * @param activity MainActivity
     */
    static void showCertFailure(MainActivity activity) {
        // No dialog is built for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is kept in the field so onCertVerified can dismiss it later. Cancelling it
        // goes to the exit listener, the same as the exit button.
        activity.certFailureDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.cert_failure_title)
                .setMessage(R.string.cert_failure_message)
                .setPositiveButton(R.string.cert_failure_download,
                        new OpenDownloadPageClickListener(activity))
                .setNegativeButton(R.string.cert_failure_exit, new ExitAppClickListener(activity))
                .setOnCancelListener(new ExitAppCancelListener(activity))
                .show();
    }
}
