/*
 * Runnable that lowers the image view's alpha by 30 and requests a redraw.
 */
package com.baidu.supercamera.water;

final class MoveImageTask implements Runnable {
	private WaterImageView imageView;
	
	MoveImageTask(WaterImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void run() {
		imageView.alpha -= 30;
		imageView.invalidate();
	}
}
