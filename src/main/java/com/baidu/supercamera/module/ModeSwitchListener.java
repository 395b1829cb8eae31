/*
 * Switches the camera between shooting modes when the scene selector reports a pick;
 * onModeChanged(i, j) takes the new mode i and the label j shown in modeText. It tears down the
 * outgoing mode, sets up the incoming one, and only then writes i into owner.mode, so every
 * owner.mode check inside the setup still sees the previous mode. It then syncs the selector,
 * posts message 33 for the indicators, and uses owner.modeIndexes to decide whether a full scene
 * refresh is needed.
 */
package com.baidu.supercamera.module;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import com.baidu.baiducamera.zxing.CaptureActivity;
import com.baidu.panorama.PanoramaActivity;
import com.baidu.supercamera.BaiduCameraApplication;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FilterItem;
import com.baidu.supercamera.module.camera.PhotoHelper;
import com.baidu.supercamera.module.ui.SceneModeListener;
import com.baidu.supercamera.utils.CameraFeatures;
import com.baidu.supercamera.utils.Utility;

final class ModeSwitchListener implements SceneModeListener {
    final PhotoModule owner;

    ModeSwitchListener(PhotoModule photomodule) {
        owner = photomodule;
    }

    @Override
    public final void onModeChanged(int i, int j) {
        owner.controls.resetLayout();
        // Picking the mode that is already active only resets it, and nothing else below runs.
        if (owner.mode == i) {
            owner.resetMode();
        } else {
            // Teardown of the outgoing mode: 0 drops the intelligent-scene state, 5 leaves HDR and
            // restores the auto scene when the camera parameters and preview exist, 1 hides the
            // filter panel and clears the label, and 31 hides the effect hint.
            if (owner.mode == 0) {
                owner.sceneToggle = false;
                owner.intelligentMode.reset();
                owner.intelligentMode.hideIndicator();
            } else if (owner.mode == 5) {
                PhotoModule.setHdrState(owner, -1);
                if (owner.sceneBadge != null)
                    owner.sceneBadge.setVisibility(View.GONE);
                if (owner.parameters != null && owner.previewController != null) {
                    owner.parameters.setSceneMode("auto");
                    PhotoHelper.applyAutoMode(owner.parameters);
                    owner.previewController.applyParameters(owner.parameters);
                }
                owner.controls.hideHdrOverlay();
            } else if (owner.mode == 1) {
                owner.filterPanel.hide();
                // its live-filter pick is not carried into the other modes
                owner.pickFilter(FilterItem.getFilters().get(0));
                owner.filterLabel = null;
            } else if (owner.mode == 31) {
                if (owner.effectHint != null)
                    owner.effectHint.setVisibility(View.GONE);
                if (owner.filterEffect != null && i == 0)
                    owner.filterEffect.setFilter(owner.filterNames.get(i));
            }
            // Moving from a beautify mode to a mode outside that group hides the filters and
            // refreshes the thumbnail; moves within the group keep them.
            if (BeautifyInfo.isBeautifyMode(owner.mode) && !BeautifyInfo.isBeautifyMode(i)) {
                owner.hideFilters();
                owner.updateThumbnail();
            }
            owner.filterPicked = false;
            owner.isSceneMode = BeautifyInfo.isFilterMode(i);
            if (owner.isSceneMode)
                owner.filterLabel = owner.filterNames.get(i);
            // The filter entry is hidden first and shown again only by cases 0 (when parameters
            // exist), 2, 3, 4, 5 and 31, so it stays hidden for 1, 6, 7 and any other mode.
            owner.filterEntry.setVisibility(View.GONE);
            switch (i) {
                case 0:
                    Utility.getInstance().setMode(i);
                    if (owner.parameters != null) {
                        PhotoModule.applySceneMode(owner, i);
                        PhotoModule.applyColorEffect(owner, i);
                        owner.filterEntry.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    owner.filterPanel.show();
                    owner.showMaterialButtons(false);
                    // The live-filter mode starts unfiltered; its first use shows the guide.
                    owner.pickFilter(FilterItem.getFilters().get(0));
                    owner.showLiveFilterGuide();
                    // The tip shows while the stored key is still "true", its default;
                    // FastCaptureTouchListener writes "false" on the first touch, so the tip
                    // appears until it is dismissed once.
                    if (AppConfig.getString("fast_capture_first_key", "true").equals("true")) {
                        ViewStub viewstub = (ViewStub) owner.activity.
                                findViewById(R.id.fast_capture_tip_stub);
                        if (viewstub != null) {
                            owner.fastCaptureView = viewstub.inflate();
                            owner.fastCaptureView.setVisibility(View.VISIBLE);
                            owner.fastCaptureView
                                    .setOnTouchListener(new FastCaptureTouchListener(this));
                        }
                    }
                    Utility.getInstance().setMode(i);
                    break;
                case 2:
                    // The hot tip for scene 2 appears once, because the preference
                    // scenemode_hottip_2 is set to true before it is shown.
                    if (!Utility.isSceneHotTipShown(owner.activity, i)) {
                        Utility.putPrefBoolean(owner.activity, "scenemode_hottip_" + i, true);
                        if (owner.modeSelector != null)
                            owner.modeSelector.showHotTip();
                        owner.modeIcon.setImageResource(R.drawable.mode_hot_tip);
                    }
                    owner.filterEntry.setVisibility(View.VISIBLE);
                    Utility.getInstance().setMode(i);
                    break;
                case 3:
                case 4:
                case 31:
                    owner.filterEntry.setVisibility(View.VISIBLE);
                    Utility.getInstance().setMode(i);
                    break;
                case 5:
                    if (CameraFeatures.isHdrSupported(owner.parameters)) {
                        owner.parameters.setSceneMode("hdr");
                    }

                    // owner.mode still holds the previous mode here, so arriving from mode 6 skips
                    // pushing the HDR parameters to the preview.
                    if (owner.mode != 6 && owner.parameters != null && owner.previewController != null) {
                        PhotoHelper.applyHdrMode(owner.parameters);
                        owner.previewController.applyParameters(owner.parameters);
                    }
                    owner.controls.resetOverlay();
                    Utility.getInstance().setMode(i);
                    owner.filterEntry.setVisibility(View.VISIBLE);
                    PhotoModule.setFilterActive(owner, true);
                    break;
                // Mode 6 starts PanoramaActivity for a result with request code 100 and sets
                // launchingExternal; unlike mode 7, the code below still records 6 as the current
                // mode.
                case 6:
                    Utility.getInstance().setMode(i);
                    ((BaiduCameraApplication) owner.activity.getApplication()).
                            registerRotationListener(owner.rotationAnimator);
                    owner.settings.launchingExternal = true;
                    Intent intent1 = new Intent(owner.activity, PanoramaActivity.class);
                    intent1.putExtra("isFromThirdParty", owner.launchSource.isFromThirdParty());
                    owner.activity.startActivityForResult(intent1, 100);
                    break;
                // Mode 7 resets the current mode, opens CaptureActivity for request code 100 and
                // returns at once, so owner.mode, the selector and the label keep their old
                // values.
                case 7:
                    owner.resetMode();
                    owner.settings.launchingExternal = true;
                    Intent intent = new Intent(owner.activity, CaptureActivity.class);
                    owner.activity.startActivityForResult(intent, 100);
                    return;
                default:
                    break;
            }
            int k = owner.mode;
            owner.mode = i;
            owner.modeSelector.selectMode(i);
            owner.modeSelector.onModeChanged(k, owner.mode);
            owner.sceneValue = j;
            owner.modeText.setText(owner.sceneValue);
            // Message 33 makes the handler redraw the indicators for the new mode and reset the
            // overlay when the mode is 5.
            owner.handler.sendEmptyMessage(33);
            owner.modeSelector.setVisibility(View.GONE);
            owner.modeIcon.setSelected(false);
            boolean isModeSwitch = false;
            // modeIndexes[0] belongs to mode 2 and modeIndexes[1] to every other mode. Arriving
            // from 6 or 7 only records that index in lastIndex. Otherwise a changed index goes to
            // pendingIndex and sets isModeSwitch. Example: from mode 3 to mode 2, with lastIndex
            // equal to modeIndexes[1] and the two entries different, isModeSwitch becomes true.
            if (owner.mode != 6) {
                if (k == 6 || k == 7) {
                    if (owner.mode == 2) {
                        owner.lastIndex = owner.modeIndexes[0];
                    } else {
                        owner.lastIndex = owner.modeIndexes[1];
                    }
                } else {
                    int index;
                    if (owner.mode == 2) {
                        index = owner.modeIndexes[0];
                    } else {
                        index = owner.modeIndexes[1];
                    }
                    if (index != owner.lastIndex) {
                        owner.pendingIndex = index;
                        isModeSwitch = true;
                    }
                }
            }

            // On an index change the layout and icon updates are skipped and refreshSceneMode runs
            // instead; setSceneReady(true) runs whenever the new mode is not a filter mode or the
            // index changed.
            if (owner.isSceneMode && !isModeSwitch) {
                owner.updateLayout();
            } else {
                PhotoModule.setSceneReady(owner, true);
            }
            if (BeautifyInfo.isBeautifyMode(owner.mode) && !isModeSwitch) {
                PhotoModule.updateIcons(owner);
            }
            if (isModeSwitch) {
                owner.refreshSceneMode();
            }
        }
    }
}
