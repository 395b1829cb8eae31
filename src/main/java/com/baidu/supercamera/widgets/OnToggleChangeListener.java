package com.baidu.supercamera.widgets;

/**
 * Told when a toggle switches
 */
public interface OnToggleChangeListener {
    void onToggleChanged(boolean oldStatus, boolean newStatus);
}
