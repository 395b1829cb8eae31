/*
 * Reacts to a scene chosen in the capture screen's scene panel, hiding the panels first for every
 * id. Modes 0, 1, 2, 5 and 31 store the mode in the Utility singleton and finish with RESULT_OK,
 * returning sceneModeId and a normalPanorama flag to the caller. Mode 6 shows the hint and
 * settings panel again, mode 7 starts CaptureActivity, and any other id only hides the panels.
 */
package com.baidu.panorama;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.baiducamera.zxing.CaptureActivity;
import com.baidu.supercamera.module.ui.SceneModeListener;
import com.baidu.supercamera.utils.Utility;

final class ScenePanelListener implements SceneModeListener {
    private PanoramaActivity activity;
    ScenePanelListener(PanoramaActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onModeChanged(int sceneModeId, int nCurrentCameraId) {
        activity.hidePanels();
        switch (sceneModeId) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 31: {
                // return the chosen scene mode to the caller
                Utility.getInstance().setMode(sceneModeId);
                Intent intent = new Intent();
                intent.putExtra("sceneModeId", sceneModeId);
                intent.putExtra("normalPanorama", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } break;
            case 6: {
                activity.hintText.setVisibility(View.VISIBLE);
                // Mode 6 keeps this screen open and makes its hint and settings visible again.
                activity.settingsPanel.setVisibility(View.VISIBLE);
                break;
            }
            case 7: {
                Intent intent = new Intent(activity, CaptureActivity.class);
                activity.startActivity(intent);
                break;
            }
        }
    }
}
