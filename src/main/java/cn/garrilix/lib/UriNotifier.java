package cn.garrilix.lib;

import android.net.Uri;

class UriNotifier {
	final ContentUriFinder finder;

	UriNotifier(ContentUriFinder finder) {
		this.finder = finder;
	}

	/**
	 * MediaScanClient calls this method once it gets the scanned file's Uri.
	 */
	public void notifyUriFound(Uri uri) {
		// The listener is read at delivery time. With none set, the Uri is dropped.
		if(finder.mOnUriFound != null)
			finder.mOnUriFound.uriFound(uri);
	}
}
