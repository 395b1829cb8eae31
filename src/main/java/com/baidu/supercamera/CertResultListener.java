/*
 * Receives the certificate verifier's verdict for MainCertCheckRunnable and stores it in the
 * activity's certVerified flag before reacting.
 */
package com.baidu.supercamera;

import com.baidu.bdcvf.CertVerifier;

/**
 * 认证查询listener
 */
final class CertResultListener implements CertVerifier.ResultListener {

    /**
     * 外部类
     */
    final MainCertCheckRunnable owner;

    /**
     * constructor
     *
     * @param owner MainCertCheckRunnable
     */
    CertResultListener(MainCertCheckRunnable owner) {
        super();

        this.owner = owner;
    }

    /**
     * 验证结果
     */
    @Override
    public final void onVerifyOK() {
        owner.activity.certVerified = true;
        // Success is handled directly on whatever thread delivered the callback.
        MainActivity.onCertVerified(owner.activity);
    }

    /**
     * 验证结果
     *
     * @param i 结果
     */
    @Override
    public final void onVerifyFail(final int i) {
        owner.activity.certVerified = false;
        // Failure UI is posted to the content view, so it runs on that view's UI thread rather
        // than on the callback's thread.
        owner.activity.contentView.post(new CertFailUiRunnable(this));
    }
}
