/*
 * Runnable that lowers the text view's alpha by 50 and requests a redraw.
 */
package com.baidu.supercamera.water;

final class FadeTextTask implements Runnable {
	private WaterTextView textView;
	
	FadeTextTask(WaterTextView textView) {
		this.textView = textView;
	}

	@Override
	public void run() {
		textView.alpha -= 50;
		textView.invalidate();
	}
}
