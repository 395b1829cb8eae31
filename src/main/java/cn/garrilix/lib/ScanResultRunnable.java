/*
 * Carries one scan result Uri onto a Handler's thread and passes it to the client's UriNotifier.
 */
package cn.garrilix.lib;

import android.net.Uri;

final class ScanResultRunnable implements Runnable {
	private MediaScanClient scanClient;
	private Uri uri;

	ScanResultRunnable(MediaScanClient scanClient, Uri uri) {
		this.scanClient = scanClient;
		this.uri = uri;
	}
	
	@Override
	public final void run() {
		scanClient.uriNotifier.notifyUriFound(uri);
	}
}
