/*
 * Cancel button handler for the login screen: it cancels the running login task, allowing
 * interruption, then finishes the activity.
 */
package com.baidu.supercamera.share;

import android.view.View;

final class ShareLoginCancelListener implements View.OnClickListener {

    private ShareLoginActivity activity;

    ShareLoginCancelListener(ShareLoginActivity shareLoginActivity) {
        this.activity = shareLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.loginTask.cancel(true);
        this.activity.finish();
    }

}
