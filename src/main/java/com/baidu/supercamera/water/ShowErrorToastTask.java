/*
 * Runnable that shows the move_note string as a toast; the image view argument is not kept.
 */
package com.baidu.supercamera.water;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.R;

final class ShowErrorToastTask implements Runnable {
	
	ShowErrorToastTask(WaterImageView imageView) {}

	@Override
	public void run() {
		ToastUtils.show(R.string.move_note);
	}
}
