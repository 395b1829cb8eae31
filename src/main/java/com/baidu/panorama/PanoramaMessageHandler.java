/*
 * Drives the capture screen's UI from messages posted to this handler, including ones it posts
 * back to itself. A saved capture image (code 1) opens PanoramaGenerateActivity with request code
 * 100. A missing or empty file becomes a failure code 7, and 7 in turn queues a stop (code 12 with
 * arg2 set) and shows a rotated toast. Code 12 either re-enables only the shutter or resets the
 * whole capture UI. Codes 10 and 14 set direction and speed hints on hintText. Every branch reads
 * or writes fields of the shared PanoramaActivity.
 */
package com.baidu.panorama;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baiducamera.zxing.util.ToastUtils2;
import com.baidu.supercamera.R;
import com.baidu.supercamera.utils.Utility;

import cn.garrilix.lib.utils.LogUtils;

import java.io.File;

final class PanoramaMessageHandler extends Handler {
    private PanoramaActivity activity;
    PanoramaMessageHandler(PanoramaActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void dispatchMessage(Message msg) {
        // 1: the captured image is saved, open the generate screen
        if (msg.what == 1) {
            // obj is cast to the image path String.
            String path = (String) msg.obj;
            if (TextUtils.isEmpty(path) == false) {
                File imageFile = new File(path);
                // Both existence and a non-zero length are required; otherwise the file is
                // reported as a save failure (7 with arg1 2) below.
                if (imageFile.exists() == true && imageFile.length() > 0) {
                    activity.stopCapture();
                    Intent intent = new Intent(activity, PanoramaGenerateActivity.class);
                    // The capture view goes through the Utility singleton, while the path, the
                    // arg1 direction and the third-party flag travel as extras; 100 is the request
                    // code the result returns with.
                    Utility.getInstance().setPanoramaView(activity.captureView);
                    intent.putExtra("thum_path", path);
                    intent.putExtra("direction", msg.arg1);
                    intent.putExtra("isFromThirdParty", activity.isFromThirdParty);
                    activity.startActivityForResult(intent, 100);
                    activity.hintText.setVisibility(View.VISIBLE);
                    // After launching the next screen, the guide, hint and capture state are
                    // reset, so capture state is 0 again.
                    activity.captureGuide.reset();
                    activity.setCaptureState(0);
                } else {
                    Message message = new Message();
                    message.what = 7;
                    message.arg1 = 2;
                    sendMessage(message);
                }
            } else {
                // A null or empty path becomes code 7 with arg1 0, which the 7 branch turns into
                // the capture-failed text instead of save-failed.
                sendEmptyMessage(7);
            }
        } else if (msg.what == 11) {
            if (activity.thumbnailButton != null && msg.obj != null) {
                // 把Uri带进去
                activity.thumbnailButton.setThumbnail((Uri) msg.obj, false, false);
            }
        } else if (msg.what == 2) {
            LogUtils.i("java_bing", activity.getString(R.string.panorama_capture_started));
        } else if (msg.what == 12) {
            LogUtils.i("java_bing", activity.getString(R.string.panorama_capture_stopped));
            // Math.abs treats both 1 and -1 in arg1 as the stop that only re-enables the shutter.
            // Any other value, including the 0 queued by the failure branch, takes the full reset
            // below.
            if (Math.abs(msg.arg1) == 1) {
                activity.shutterButton.setEnabled(true);
                activity.onCaptureStopped(true, false);
            } else {
                activity.stopCapture();
                activity.captureGuide.reset();
                activity.modeButton.setEnabled(true);
                activity.thumbnailButton.setEnabled(true);
                activity.menuButton.setEnabled(true);
                activity.sceneButton.setEnabled(true);
                activity.setCaptureState(0);
                // arg2 of 1 marks a stop queued by the failure branch, and it is passed on as the
                // second flag of onCaptureStopped.
                activity.onCaptureStopped(false, msg.arg2 == 1);
            }
        } else if (msg.what == 7) {
            // 7: capturing failed
            Message message = new Message();
            // Failure first queues code 12 with arg1 0 and arg2 1, so the 12 branch takes its
            // full-reset path. The state is also set to 0 at once instead of waiting for that
            // message.
            message.arg2 = 1;
            message.what = 12;
            sendMessage(message);
            activity.setCaptureState(0);
            String errorMsg = "";
            if (msg.arg1 == 2) {
                errorMsg = activity.getString(R.string.panorama_save_failed);
            } else {
                errorMsg = activity.getString(R.string.panorama_capture_failed);
            }
            LogUtils.e("java_bing", errorMsg);
            // The toast rotation uses the same formula as the orientation listener's buttons:
            // orientationLevel 1 gives 4 - 1 = 3, and level 0 gives 4.
            ToastUtils2.showToast(activity, errorMsg, 4 - activity.orientationLevel % 4);
        } else if (msg.what == 6) {
            if (activity.thumbnailButton != null) {
                // The null check covers a thumbnail button that was never assigned; hintText is
                // shown either way.
                activity.thumbnailButton.setLoading(false);
            }
            activity.hintText.setVisibility(View.VISIBLE);
        } else if (msg.what == 15) {
            ToastUtils2.showToast(activity, activity.getString(R.string.panorama_hold_level), 4 - activity.orientationLevel % 4);
        } else if (msg.what == 8) {
            String hint = activity.getString(R.string.panorama_storage_low);
            ToastUtils2.showToast(activity, hint, 4 - activity.orientationLevel % 4);
        } else if (msg.what == 10) {
            // 10: sweep speed hints, shown only while no hint is visible
            if (msg.arg1 == 2) {
                // Code 10 never replaces a hint that is already showing. An arg1 of 2 or 1 picks a
                // sweep direction and 3 or 4 a speed warning; any other value shows the generic
                // sweep hint even over a visible one.
                if (activity.hintText.getVisibility() != View.VISIBLE) {
                    // At uiRotation 3 the direction strings swap, so arg1 2 shows the left text
                    // and arg1 1 the right text.
                    if (activity.uiRotation == 3) {
                        activity.hintText.setText(activity.getString(R.string.panorama_sweep_left));
                    } else {
                        activity.hintText.setText(activity.getString(R.string.panorama_sweep_right));
                    }
                    activity.hintText.setVisibility(View.VISIBLE);
                }
            } else if (msg.arg1 == 1) {
                if (activity.hintText.getVisibility() != View.VISIBLE) {
                    if (activity.uiRotation == 3) {
                        activity.hintText.setText(activity.getString(R.string.panorama_sweep_right));
                    } else {
                        activity.hintText.setText(activity.getString(R.string.panorama_sweep_left));
                    }
                    activity.hintText.setVisibility(View.VISIBLE);
                }
            } else if (msg.arg1 == 3) {
                if (activity.hintText.getVisibility() != View.VISIBLE) {
                    activity.hintText.setText(activity.getString(R.string.panorama_too_slow));
                    activity.hintText.setVisibility(View.VISIBLE);
                }
            } else if (msg.arg1 == 4) {
                if (activity.hintText.getVisibility() != View.VISIBLE) {
                    activity.hintText.setText(activity.getString(R.string.panorama_too_fast));
                    activity.hintText.setVisibility(View.VISIBLE);
                }
            } else {
                activity.hintText.setText(activity.getString(R.string.panorama_hint_sweep));
                activity.hintText.setVisibility(View.VISIBLE);
            }
        } else if (msg.what == 14) {
            // 14: sweep speed hints, always shown
            if (msg.arg1 == 2) {
                // Code 14 sets the same direction texts as code 10 but overwrites whatever hint is
                // visible; arg1 values other than 1 and 2 do nothing.
                if (activity.uiRotation == 3) {
                    activity.hintText.setText(activity.getString(R.string.panorama_sweep_left));
                } else {
                    activity.hintText.setText(activity.getString(R.string.panorama_sweep_right));
                }
                activity.hintText.setVisibility(View.VISIBLE);
            } else if (msg.arg1 == 1) {
                if (activity.uiRotation == 3) {
                    activity.hintText.setText(activity.getString(R.string.panorama_sweep_right));
                } else {
                    activity.hintText.setText(activity.getString(R.string.panorama_sweep_left));
                }
                activity.hintText.setVisibility(View.VISIBLE);
            }
        }
    }
}
