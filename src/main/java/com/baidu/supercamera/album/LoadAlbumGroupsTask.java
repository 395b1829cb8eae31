/*
 * Builds date-grouped image lists in the background and hands them to an AlbumGroupsListener. It
 * queries the given buckets, or the usual albums when none are given. When the current save
 * directory is not a camera directory, it adds that directory's images. It then sorts everything
 * and splits it into DateGroup runs that share the same formatted date. The owning
 * LocalAlbumManager supplies the queries, context and white-list store; the listener is called
 * once from onPostExecute and then dropped.
 */
package com.baidu.supercamera.album;

import com.baidu.supercamera.utils.ManagedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class LoadAlbumGroupsTask extends ManagedAsyncTask {
	private LocalAlbumManager owner;
	private AlbumGroupsListener callback;
	private boolean matchFileNames;
	public LoadAlbumGroupsTask(LocalAlbumManager albumManager,
	                           AlbumGroupsListener listener,
	                           boolean matchFile) {
		owner = albumManager;
		callback = listener;
		matchFileNames = matchFile;
	}
	@Override
	protected final Object doInBackground(Object[] params) {
		List buckets = (List)params[0];
		// An empty request falls back to the usual albums, refreshing the white list before
		// reading it.
		if (buckets == null || buckets.size() == 0) {
			owner.usualStore.refreshWhiteList(owner.context);
			buckets = owner.getUsualAlbums();
		}
		if (buckets == null || buckets.size() == 0) {
			// With no buckets at all the listener receives null rather than an empty list.
			return null;
		}
		ArrayList result = owner.queryImagesByBuckets(buckets);
		ArrayList temp = new ArrayList();
		String curDir = owner.getCurrentDirectory();
		ArrayList cameras = LocalAlbumManager.getCameraDirectories();
		// A save directory outside the camera directories is queried on its own; its bucket id is
		// the hashCode of the lowercased path from getCurrentDirectory.
		if (!cameras.contains(curDir)) {
			ArrayList tempBuckets = new ArrayList();
			tempBuckets.add("" + curDir.hashCode());
			ArrayList queried = owner.queryImagesByBuckets(tempBuckets);
			if (queried != null && queried.size() > 0) {
				for (int idx = 0; idx < queried.size(); idx++) {
					ImageItem item = (ImageItem)queried.get(idx);
					boolean validToAdd = false;
					// Keeps images whose display name fits the digit-stamp pattern when matching
					// file names, and the rest otherwise.
					if (matchFileNames) {
						if (LocalAlbumManager.isImageFileName(item.folder)) {
							validToAdd = true;
						}
					} else {
						if (!LocalAlbumManager.isImageFileName(item.folder)) {
							validToAdd = true;
						}
					}
					if (validToAdd) {
						temp.add(item);
					}
				}
			}
		}
		if (temp.size() > 0) {
			Iterator i = temp.iterator();
			while (i.hasNext()) {
				result.add((ImageItem)i.next());
			}
		}
		ArrayList groups = new ArrayList();
		if (result == null || result.size() == 0) {
			return groups;
		}
		Collections.sort(result);
		int currentGroup = 0;
		// Placeholder so the first item opens a group; an item joins the last group only while its
		// date text equals the previous item's, so grouping relies on the sort above.
		String currentDate = "currentdate";
		for (int idx = 0; idx < result.size(); idx++) {
			ImageItem item = (ImageItem)result.get(idx);
			String date = DateUtils.formatDate(item.dateModified, false);
			String dayOfWeek[] = DateUtils.getDateParts(item.dateModified);
			if (date.equals(currentDate)) {
				// currentGroup counts the groups, so currentGroup - 1 indexes the newest one.
				DateGroup group = (DateGroup)groups.get(currentGroup - 1);
				group.items.add(item);
			} else {
				currentDate = date;
				DateGroup group = new DateGroup();
				group.year = dayOfWeek[0];
				group.month = dayOfWeek[1];
				group.day = dayOfWeek[2];
				group.weekday = dayOfWeek[3];
				group.dateText = date;
				group.items.add(item);
				groups.add(group);
				currentGroup++;
			}
		}
		return groups;
	}
	@Override
	protected final void onPostExecute(Object result) {
		List groups = (List)result;
		callback.onLoaded(groups, 0, matchFileNames);
		// Dropping the listener keeps the finished task from holding on to it.
		callback = null;
	}
}
