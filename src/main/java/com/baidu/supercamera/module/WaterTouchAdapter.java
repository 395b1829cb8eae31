/*
 * Forwards touches reported through WaterTouchListener to the module. Each touch dismisses popups
 * and hides menus, as the other module touch listeners do, and then goes to the module's gesture
 * detector when one is set.
 */
package com.baidu.supercamera.module;

import android.util.Log;
import android.view.MotionEvent;

import com.baidu.supercamera.water.data.WaterTouchListener;

final class WaterTouchAdapter implements WaterTouchListener {
    private PhotoModule module;

    WaterTouchAdapter(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onTouch(MotionEvent event) {
        Log.i("java_bing", "mWaterUiController onTouch");
        this.module.dismissPopups();
        this.module.hideMenus();
        if (this.module.gestureDetector != null) {
            this.module.gestureDetector.onTouchEvent(event);
        }
    }
}
