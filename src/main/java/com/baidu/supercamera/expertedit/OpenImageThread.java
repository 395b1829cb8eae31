/*
 * Opens the main image with ImageBase.openImage at the given width and height on its own thread
 * and sends one FILE_OPEN message to the handler, both on success and on each caught failure.
 */
package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.FileNotFoundException;

/**
 * Decodes the main image off the UI thread and posts it (what FILE_OPEN, arg1 the result code,
 * obj the bitmap) to the handler.
 */
class OpenImageThread extends Thread {
	final ImageBase imageBase;
	final Context context;
	final Uri uri;
	final int width;
	final int height;
	final Handler handler;
	final boolean debug;

	OpenImageThread(ImageBase imageBase, Context context, Uri uri, int width, int height, Handler handler,
			boolean debug) {
		this.imageBase = imageBase;
		this.context = context;
		this.uri = uri;
		this.width = width;
		this.height = height;
		this.handler = handler;
		this.debug = debug;
	}

	@Override
	public void run() {
		// Obtained before decoding, so every outcome fills and sends the same message; obj stays
		// null when opening fails.
		Message msg = handler.obtainMessage(PhotoWonder.FILE_OPEN);
		try {
			msg.obj = ImageBase.openImage(context, uri, width, height, debug);
			msg.arg1 = ImageBase.SUCCESSED;
		} catch (FileNotFoundException e) {
			msg.arg1 = ImageBase.FILE_PATH_NOT_EXIST;
		} catch (OutOfMemoryError e) {
			msg.arg1 = ImageBase.OUT_OF_MEMORY;
		} catch (Exception e) {
			msg.arg1 = ImageBase.OTHER_ERROR;
		}
		handler.sendMessage(msg);
	}
}
