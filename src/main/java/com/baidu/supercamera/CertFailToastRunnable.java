/*
 * Shows the storage-not-mounted toast; MainCertCheckRunnable posts it to the content view when
 * external storage is unavailable at startup.
 */
package com.baidu.supercamera;

import cn.garrilix.lib.utils.ToastUtils;

/**
 * 检查不通过时的toast显示
 */
final class CertFailToastRunnable implements Runnable {

    /**
     * constructor
     *
     * @param owner 外部类
     */
    CertFailToastRunnable(MainCertCheckRunnable owner) {
        super();
    }

    /**
     * run
     */
    @Override
    public final void run() {
        ToastUtils.show(R.string.sdcard_not_mounted);
    }
}
