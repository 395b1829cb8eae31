/*
 * Runnable that refreshes the photo module's UI by calling update(true) on its PhotoUi.
 */
package com.baidu.supercamera.module;

final class PhotoStartTask implements Runnable {
	
	private PhotoModule photoModule;
	
	PhotoStartTask(PhotoModule photoModule) {
		this.photoModule = photoModule;
	}
	
	@Override
	public final void run() {
		PhotoUi ui = photoModule.ui;
		boolean enabled = photoModule.settings.isEnabled;
		ui.update(true);
	}
}
