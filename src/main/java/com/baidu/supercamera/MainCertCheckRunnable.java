/*
 * Runs MainActivity's startup checks: it sets up and refreshes launch state, warns by toast when
 * external storage is not mounted, then asks CertVerifier to verify the app.
 */
package com.baidu.supercamera;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.supercamera.utils.Utility;

/**
 * 启动时的初始化与证书验证
 */
final class MainCertCheckRunnable implements Runnable {

    /**
     * context
     */
    final MainActivity activity;

    /**
     * constructor
     *
     * @param activity MainActivity
     */
    MainCertCheckRunnable(MainActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 初始化并验证证书
     */
    @Override
    public final void run() {
        MainActivity.initLaunchState(activity);

        MainActivity.refreshLaunchState(activity);

        if (!Utility.isExternalStorageMounted()) {
            activity.contentView.post(new CertFailToastRunnable(this));
        }

        // Verification runs even when storage is missing; the toast is only a warning.
        CertVerifier.getInstance().verify(activity, new CertResultListener(this));
    }
}
