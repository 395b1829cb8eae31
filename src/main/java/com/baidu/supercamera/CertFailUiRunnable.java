/*
 * Runs the certificate-failure UI: CertResultListener posts it after a failed check, and it
 * reaches MainActivity through the listener's owning runnable.
 */
package com.baidu.supercamera;

/**
 * cert失败ui处理
 */
final class CertFailUiRunnable implements Runnable {

    /**
     * context
     */
    private CertResultListener owner;

    /**
     * constructor
     *
     * @param owner CertResultListener
     */
    CertFailUiRunnable(CertResultListener owner) {
        super();

        this.owner = owner;

    }

    /**
     * 认证失败ui处理
     */
    @Override
    public final void run() {
        MainActivity.showCertFailure(owner.owner.activity);
    }
}
