package com.baidu.supercamera.module;

final class PhotoStartTask implements Runnable {
	
	private PhotoModule photoModule;
	
	private PhotoStartTask(PhotoModule photoModule) {
		this.photoModule = photoModule;
	}

	/**
	 * The byte argument is ignored and only selects this package-visible constructor.
	 */
	PhotoStartTask(PhotoModule photoModule, byte marker) {
		this(photoModule);
	}
	
	@Override
	public final void run() {
		PhotoUi ui = photoModule.ui;
		boolean enabled = photoModule.settings.isEnabled;
		ui.update(true);
	}
}
