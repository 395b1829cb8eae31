/*
 * Scans one file with the platform media scanner and hands the resulting content Uri to a
 * UriNotifier on the given Handler's thread. The scanner field must be set to a connection built
 * with this client before connecting, because both callbacks call it.
 */
package cn.garrilix.lib;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	private final String filePath;  // Path of the file to scan

	final UriNotifier uriNotifier;
	private final Handler handler;

	MediaScannerConnection scanner;

	public MediaScanClient(ContentUriFinder contentUriFinder, String filePath, Handler handler, UriNotifier uriNotifier) {
		this.filePath = filePath;
		this.uriNotifier = uriNotifier;
		this.handler = handler;
	}

	// Called by the scanner

	@Override
	public final void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		scanner.scanFile(filePath, null);
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
		// Disconnects first, then posts the result; the Uri is null when the scan failed, and the
		// notifier still receives it.
		handler.post(new ScanResultRunnable(this, uri));
	}
}
