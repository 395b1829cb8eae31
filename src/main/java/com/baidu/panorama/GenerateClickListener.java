/*
 * Sends every click on the view it is attached to into quitGenerate on the
 * PanoramaGenerateActivity given at construction.
 */
package com.baidu.panorama;

import android.view.View;

final class GenerateClickListener implements View.OnClickListener {
    private PanoramaGenerateActivity activity;
    GenerateClickListener(PanoramaGenerateActivity a) {
        this.activity=a;
    }
    @Override
    public final void onClick(View view) {
        activity.quitGenerate();
    }
}
