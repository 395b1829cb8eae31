/*
 * Refreshes the usual-album white list in the background when any usual album exists, then sets
 * LocalAlbumManager.cacheLoaded so prepareUsualAlbums stops starting it.
 */
package com.baidu.supercamera.album;

import com.baidu.supercamera.utils.ManagedAsyncTask;

import java.util.List;

final class PrepareUsualAlbumTask extends ManagedAsyncTask {
	private LocalAlbumManager owner;
	PrepareUsualAlbumTask(LocalAlbumManager albumManager) {
		owner = albumManager;
	}
	@Override
	protected final Object doInBackground(Object[] params) {
		List buckets = owner.getUsualAlbums();
		if (buckets != null && buckets.size() != 0) {
			owner.usualStore.refreshWhiteList(owner.context);
			LocalAlbumManager.cacheLoaded = true;
		}
		return null;
	}
}
