package com.baidu.supercamera.module;

import android.view.View;

/**
 * A click makes the module's popup view visible.
 */
final class ShowViewClickListener implements View.OnClickListener {
    private PhotoModule module;

    ShowViewClickListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onClick(View view) {
        this.module.popupView.setVisibility(View.VISIBLE);
    }
}
