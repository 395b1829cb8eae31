/*
 * Receives one status message as a string.
 */
package com.baidu.supercamera.module;

public abstract interface StatusListener {
	public abstract void onMessage(String arg);
}
