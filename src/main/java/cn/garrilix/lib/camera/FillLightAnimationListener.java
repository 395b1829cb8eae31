/*
 * Hides the fill-light view once its animation ends; start and repeat events are ignored.
 */
package cn.garrilix.lib.camera;

import android.view.View;
import android.view.animation.Animation;

final class FillLightAnimationListener implements Animation.AnimationListener {
    private FillLightCap cap;
    
    FillLightAnimationListener(final FillLightCap cap) {
        this.cap = cap;
    }
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // GONE also removes the view from layout, so it takes no space after the animation.
        cap.mFillLightView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

}
