/*
 * Adds nothing to FinishStatusTask, so running it dismisses the dialog the same way.
 */
package com.baidu.supercamera.expertedit;

final class ErrorStatusTask extends FinishStatusTask {
	ErrorStatusTask(MotuProgressDialog dialog) {
		super(dialog);
	}
}
