/*
 * Runs PhotoModule's UI work on this handler, dispatching on message.what; unknown codes are
 * ignored. Other classes drive it by code: ModeSwitchListener sends 33, the capture callback 8,
 * 32, 62 and 80, SettingsLoadTask 80, and the thumb listener 81. Several cases chain further
 * messages: case 4 fans out into 60, 38, 34 and 9, 5 re-posts itself, 11 leads to 13, and 31
 * re-sends 4. Cases that read message.obj need the exact boxed type: Integer for 10 and 80,
 * Boolean for 31 and 62.
 */
package com.baidu.supercamera.module;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.baidu.baiducamera.zxing.util.ToastUtils2;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.device.DeviceOrientation;
import com.baidu.supercamera.module.camera.PhotoHelper;
import com.baidu.supercamera.module.ui.SudokuView;
import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.utils.Utility;

import cn.garrilix.lib.utils.LogUtils;

final class PhotoModuleHandler extends Handler {
    final PhotoModule module;

    PhotoModuleHandler(PhotoModule module) {
        super();
        this.module = module;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            // Preview started: the shutter goes to state 1 and any pending autofocus trigger 14 is
            // dropped before the preview is restarted if it is not running.
            case 4:
                LogUtils.v("PhotoModule", "START_PREVIEW_DONE");
                module.shutterState = 1;
                module.handler.removeMessages(14);
                PhotoModule.updatePreviewState(module);
                if (module.previewController != null && !module.previewController.isRunning()) {
                    LogUtils.v("PhotoModule", "startPreviewAsync--restart");
                    module.previewController.start();
                }
                PhotoModule.updateFocus(module, false);
                // A pending resume turns autofocus off and resumes the filter effect, the latter
                // only while the orientation is not locked.
                if (module.pendingResume && module.filterEffect != null) {
                    PhotoModule.setAutoFocus(module, false);
                    if (!DeviceOrientation.isOrientationLocked())
                        module.filterEffect.onResume();
                }
                if (!module.launchSource.isFromThirdParty())
                    sendEmptyMessage(60);
                // Delayed steps: 38 after 500 ms sets up the animation range and hint, and 34
                // after 800 ms settles the filter-mode layout; 9 starts the preview check only
                // when the preview is not mirrored.
                sendEmptyMessageDelayed(38, 500L);
                sendEmptyMessageDelayed(34, 800L);
                if (!module.mirrored)
                    sendEmptyMessage(9);
                PhotoModule.applySceneMode(module, module.mode);
                PhotoModule.applyColorEffect(module, module.mode);
                module.activity.onPreviewStarted();
                module.controls.setSizeOption(module.sizeOption);
                // The gallery refresh runs on the HandlerHolder handler, not on this one.
                HandlerHolder.getInstance().post(new GalleryRefreshTask(this));
                PhotoModule.showMessage(module, null);
                PhotoModule.setLoading(module, true);
                return;
            case 5:
                // Polls every 100 ms and refreshes the settings whenever the media count differs
                // from lastMediaCount, stopping 5000 ms after startTime; a poll begun right at
                // startTime runs about 50 times.
                if (ImageSaver.getMediaCount(module.activity) != module.lastMediaCount)
                    module.refreshSettings();
                if (SystemClock.uptimeMillis() - module.startTime < 5000L)
                    module.handler.sendEmptyMessageDelayed(5, 100L);
                return;
            case 6:
                module.stopPreview();
                return;
            case 7:
                module.startPreview();
                return;
            case 9:
                PhotoModule.startPreviewCheck(module);
                return;
            case 42:
                module.prepareCapture();
                return;
            case 12:
                module.scheduleCapture();
                return;
            case 14:
                // Autofocus is triggered only while face detection runs and no capture is busy.
                if (module.faceDetecting && !module.captureBusy)
                    module.autoFocusController.trigger();
                return;
            case 35:
                // When disabled, the sudoku overlay is hidden. When enabled, it is inflated from
                // its stub on first use only, since a ViewStub inflates once, and is then given
                // the preview size and camera facing.
                if (!module.settings.sudokuEnabled) {
                    if (module.sudokuView != null)
                        module.sudokuView.setVisibility(View.GONE);
                    return;
                }
                if (module.sudokuView == null) {
                    ViewStub viewstub = (ViewStub) module.rootView.findViewById(R.id.sudoku_stub);
                    module.sudokuView = (SudokuView) viewstub.inflate();
                }
                module.sudokuView.setVisibility(View.VISIBLE);
                module.sudokuView.setPreviewInfo(module.previewInfo
                        .isFrontCamera(), module.previewInfo
                        .getWidth(), module.previewInfo
                        .getHeight());
                return;
            case 33:
                module.controls.updateIndicators(module.mode,
                        module.mirrored,
                        PhotoHelper.getSceneName());
                if (5 == module.mode)
                    module.controls.resetOverlay();
                return;
            case 1:
                PhotoModule.resetState(module);
                return;
            case 8:
                PhotoModule.setShutterEnabled(module, false);
                return;
            case 83:
                module.updateThumbnail();
                return;
            case 81:
                PhotoModule.onZoomTimeout(module);
                return;
            case 10:
                PhotoModule.setZoomLevel(module, (Integer) message.obj);
                return;
            // A camera open failure and a disabled camera both clear the message and mark the
            // module busy; only the open failure also shows a toast.
            case 2:
                PhotoModule.showMessage(module, null);
                PhotoModule.setBusy(module, true);
                PhotoModule.showToast(module, R.string.camera_open_failed, 2);
                return;
            case 3:
                LogUtils.e("PhotoModule", "CAMERA_DISABLED");
                PhotoModule.showMessage(module, null);
                PhotoModule.setBusy(module, true);
                return;
            case 40:
                PhotoModule.showHint(module, R.string.camera_hint);
                return;
            case 32:
                PhotoModule.hideIndicator(module);
                return;
            case 44:
                PhotoModule.stopFaceTimer(module);
                return;
            case 43:
                PhotoModule.startFaceTimer(module);
                return;
            case 82:
                // The filter entry shows only in beautify modes. The hint view is hidden only when
                // the photo-frame-shop preference is empty and the material hot-tip preference is
                // set; every other combination shows it.
                if (module.filterEntry != null)
                    if (BeautifyInfo.isBeautifyMode(module.mode))
                        module.filterEntry.setVisibility(View.VISIBLE);
                    else
                        module.filterEntry.setVisibility(View.GONE);
                if (module.hintView != null)
                    if (TextUtils.isEmpty(Utility
                            .getPrefString(
                                    module.activity.getApplicationContext(),
                                    Utility.photoFrameShopCheckNewKey(),
                                    "")) && !TextUtils.isEmpty(Utility
                            .getPrefString(
                                    module.activity.getApplicationContext(),
                                    Utility.materialHotTipShowKey(), "")))
                        module.hintView.setVisibility(View.GONE);
                    else
                        module.hintView.setVisibility(View.VISIBLE);
                return;
            case 62:
                module.thumbIndicator.setVisible(false);
                // obj must be a Boolean; true also resets the indicator after hiding it.
                if ((Boolean) message.obj)
                    module.thumbIndicator.reset();
                return;
            case 30:
                if (module.previewController != null) {
                    PhotoModule.updatePreviewState(module);
                    PhotoModule.setShutterEnabled(module, false);
                    PhotoModule.updateFocus(module, true);
                }
                return;
            case 80:
                // The toast rotation is 4 - screenOrientation % 4, so orientation 1 gives 3 and
                // orientation 0 gives 4.
                ToastUtils2.showRotatedToast(module.activity, ((Integer) message.obj).intValue(),
                        4 - module.screenOrientation % 4);
                return;
            case 11:
                // Burst step while countdownActive: below 10 captures another capture is
                // scheduled; at 10 the countdown is ended and message 13 reports the total. The
                // count goes up by one each step, so a stored 2 formats 3 and 10 into burst_count
                // and stores 3.
                if (module.countdownActive) {
                    if (module.captureCount < 10) {
                        module.scheduleCapture();
                    } else {
                        PhotoModule.setCountdown(module, true);
                        sendEmptyMessage(13);
                    }
                    if (!module.countdownDone) {
                        int i = 1 + module.countdownController.getCount();
                        module.countdownText.setText(String.format(
                                module.activity.getString(R.string.burst_count), Integer
                                        .valueOf(i), Integer.valueOf(10)));
                        module.countdownController.setCount(i);
                    }
                }
                return;
            case 13:
                // When the burst ends, the count is read before resetCountdownView runs and is
                // then shown in the burst_done hint.
                if (module.countdownActive) {
                    int j;
                    j = module.countdownController.getCount();
                    PhotoModule.resetCountdownView(module);
                    PhotoModule.showSaveHint(module, false, false, String.format(
                            module.activity.getString(R.string.burst_done),
                            new Object[]{
                                    Integer.valueOf(j)
                            }));
                }
                return;
            case 39:
                PhotoModule.showSaveHint(module, true, true,
                        module.activity.getString(R.string.camera_save_hint));
                return;
            case 38:
                // The animation flag is applied again with false as the second argument, the range
                // is set from the left bound and the flash mode, and the hint shows only when an
                // animation exists.
                boolean flag = module.controls.hasAnimation();
                module.controls.setAnimation(flag, false);
                module.controls.setRange(module.controls.getLeftBound(),
                        module.controls.getFlashMode());
                if (flag)
                    PhotoModule.showHint(module, R.string.camera_hint);
                return;
            case 41:
                PhotoModule.refreshPreview(module);
                return;
            case 61:
                module.thumbIndicator.setVisible(true);
                return;
            case 31:
                PhotoModule.releaseOrientation(module);
                PhotoModule.hideIndicator(module);
                // obj must be a Boolean; true updates the UI and re-sends 4 to rerun the
                // preview-started steps.
                if ((Boolean) message.obj) {
                    module.updateUi();
                    module.handler.sendEmptyMessage(4);
                }
                return;
            case 60:
                if (module.thumbIndicator != null) {
                    // While the rotation animator runs, the indicator keeps its visibility and
                    // active state, and it is deactivated only when no capture is busy either. Its
                    // rotation uses the same 4 - screenOrientation % 4 as case 80.
                    if (!module.rotationAnimator.isRunning())
                        module.thumbIndicator.setVisible(false);
                    if (!module.captureBusy && !module.rotationAnimator.isRunning())
                        module.thumbIndicator.setActive(false);
                    module.thumbIndicator
                            .setRotation((4 - module.screenOrientation % 4));
                }
                return;
            case 34:
                // Filter modes hide the controls and the top bar and deselect the mode button;
                // icons are updated in every mode.
                if (BeautifyInfo.isFilterMode(module.mode)) {
                    PhotoModule.setControlsVisibility(module, View.GONE);
                    module.updateLayout();
                    if (module.topBar != null)
                        module.topBar.setVisibility(View.GONE);
                    if (module.modeButton != null)
                        module.modeButton.setSelected(false);
                }
                PhotoModule.updateIcons(module);
                return;
            case 37:
                // The first-use hint shows only while settings.hintShown is false.
                if (!module.settings.hintShown)
                    PhotoModule.showHint(module, R.string.camera_first_use_hint);
                return;
            case 36:
                PhotoModule.setSceneReady(module, true);
                return;
        }
    }
}
