package com.baidu.supercamera.module.sdk;

/**
 * Told when the delay-capture countdown has run out
 */
public interface NavigationListener {
    void onCountdownFinished();
}
