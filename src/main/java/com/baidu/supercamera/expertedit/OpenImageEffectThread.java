package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

/**
 * The loader used when the editor is started from the launcher; it loads the same way.
 */
final class OpenImageEffectThread extends OpenImageThread {
	OpenImageEffectThread(ImageBase imageBase, Context context, Uri uri, int width, int height, Handler handler,
			boolean debug) {
		super(imageBase, context, uri, width, height, handler, debug);
	}
}
