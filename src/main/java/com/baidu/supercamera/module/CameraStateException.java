/*
 * Checked exception carrying no message or cause, with no fields.
 */
package com.baidu.supercamera.module;

public final class CameraStateException extends Exception {
}
