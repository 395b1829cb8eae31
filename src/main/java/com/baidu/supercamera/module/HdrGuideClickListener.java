/*
 * On click, stores key_hdr_guide as true in the app preferences and then hides the HDR guide view
 * with GONE.
 */
package com.baidu.supercamera.module;

import android.view.View;

import com.baidu.supercamera.common.AppConfig;

final class HdrGuideClickListener implements View.OnClickListener {
    private PhotoModule module;

    HdrGuideClickListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onClick(View view) {
        AppConfig.putPreference("key_hdr_guide", true);
        this.module.hdrGuideView.setVisibility(View.GONE);
    }
}
