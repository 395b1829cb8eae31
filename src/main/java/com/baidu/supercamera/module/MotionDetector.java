/*
 * Tracks device motion from one default sensor and keeps a moving flag. Each reading is compared
 * with the last stored reading, and a large enough change marks motion. After 700 ms with no
 * motion the flag is cleared, but only while enabled and when the callback reports stable. start
 * registers the listener with a callback, and stop removes both.
 */
package com.baidu.supercamera.module;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class MotionDetector implements SensorEventListener {
	private boolean enabled;

	/**
	 * Starts at zero, so the first reading is measured against the origin, and it only changes
	 * when motion is detected.
	 */
	private float[] lastValues = new float[3];

	private long lastMotionTime;

	private boolean moving;

	private StabilityCallback callback;

	private SensorManager sensorManager;
	private Sensor sensor;

	public MotionDetector(Context context) {
		setEnabled(false);
		reset();
		sensorManager = ((SensorManager) context
				.getSystemService("sensor"));
		if (sensorManager != null)
			sensor = sensorManager.getDefaultSensor(11);
	}

	private void reset() {
		moving = false;
		lastMotionTime = System.currentTimeMillis();
	}

	public final void stop() {
		this.callback = null;
		if (this.sensorManager != null)
			try {
				this.sensorManager.unregisterListener(this);
			} catch (Exception ignored) {
			}
	}

	public final void start(StabilityCallback callback) {
		this.callback = callback;
		if ((this.sensorManager != null) && (this.sensor != null))
			try {
				this.sensorManager.registerListener(this, this.sensor, 2);
			} catch (Exception ignored) {
			}
	}

	public final void setEnabled(boolean enabled) {
		reset();
		this.enabled = enabled;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if ((event == null) || (event.values == null)) {
			return;
		}
		// Squared distance over the three axes: a change of 0.1 on each axis gives 0.03, above
		// 0.02, while 0.1 on one axis gives 0.01 and is ignored.
		if ((lastValues[0] - event.values[0])
				* (lastValues[0] - event.values[0])
				+ (lastValues[1] - event.values[1])
				* (lastValues[1] - event.values[1])
				+ (lastValues[2] - event.values[2])
				* (lastValues[2] - event.values[2]) > 0.02F) {
			lastValues[0] = event.values[0];
			lastValues[1] = event.values[1];
			lastValues[2] = event.values[2];
			moving = true;
			lastMotionTime = System.currentTimeMillis();
		} else if (moving && (System.currentTimeMillis() - lastMotionTime > 700L)
				&& (enabled) && (callback != null) && (callback.isStable())) {
			moving = false;
		}
	}
}
