/*
 * On any touch, dismisses the module's popups and hides its menus, then returns false so that the
 * view still processes the event.
 */
package com.baidu.supercamera.module;

import android.view.MotionEvent;
import android.view.View;

final class ModuleTouchListener implements View.OnTouchListener {
    private PhotoModule module;

    ModuleTouchListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.module.dismissPopups();
        this.module.hideMenus();
        return false;
    }
}
