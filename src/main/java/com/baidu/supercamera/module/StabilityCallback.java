/*
 * Lets MotionDetector ask whether the device counts as stable before clearing motion.
 */
package com.baidu.supercamera.module;

public abstract interface StabilityCallback {
	public abstract boolean isStable();
}
