/*
 * Loads images from a list of bucket ids in the background and reports them to a
 * RecentImagesListener, possibly twice. Once more rows than the threshold have been read, a copy
 * of the partial list is published a single time. onProgressUpdate sorts that copy with
 * AlbumSorter, capped at 50, and sends it with the flag true and the cursor's total row count.
 * When the query finishes, onPostExecute sends the full list with the flag false and its size,
 * then releases the listener; that list has been sorted and passed through AlbumSorter with
 * maxCount.
 */
package com.baidu.supercamera.album;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.supercamera.manager.BeautifyManager;
import com.baidu.supercamera.utils.ManagedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoadRecentImagesTask extends ManagedAsyncTask {
	private LocalAlbumManager owner;
	private RecentImagesListener callback;
	private int loadedCount = 0;
	private boolean progressSent = false;
	private int threshold = 0;
	/**
	 * Cursor row count, set before any row is read so the early batch can report it.
	 */
	private int totalCount = 0;
	public LoadRecentImagesTask(LocalAlbumManager albumManager,
	                            RecentImagesListener listener,
	                            int thresholdCount) {
		owner = albumManager;
		callback = listener;
		threshold = thresholdCount;
	}
	@Override
	protected final Object doInBackground(Object[] params) {
		List buckets = (List)params[0];
		if (buckets == null || buckets.size() == 0) {
			return null;
		}
		return queryImages(buckets);
	}
	@Override
	protected final void onProgressUpdate(Object[] progress) {
		// Copies the batch first, so sorting does not alter the published list.
		List buckets = (List)progress[0];
		com.sina.weibo.sdk.net.a_2 stats = new com.sina.weibo.sdk.net.a_2(true, totalCount);
		List result = new ArrayList();
		result.addAll(buckets);
		BeautifyManager beautify = BeautifyManager.getSingleTon(owner.context);
		result = AlbumSorter.sortPhotos(result, 50, beautify);
		callback.onLoadedWithStats(result, 0, stats);
	}
	@Override
	protected final void onPostExecute(Object result) {
		// A null result from an empty bucket list reaches the listener as an empty list.
		List buckets = result == null ? new ArrayList() : (List)result;
		com.sina.weibo.sdk.net.a_2 stats = new com.sina.weibo.sdk.net.a_2(false, buckets.size());
		callback.onLoadedWithStats(buckets, 0, stats);
		callback = null;
	}
	private ArrayList queryImages(List buckets) {
		ArrayList result = new ArrayList();
		String[] cols = { "bucket_id", "_data", "date_added", "datetaken", "_id", "_display_name" };
		String where;
		int len = buckets.size();
		where = "(bucket_id=\"" + buckets.get(0) + "\"";
		for (int idx = 1; idx < len; idx++) {
			where += " or bucket_id=\"" + buckets.get(idx) + "\"";
		}
		where += ") AND _size>0 ";
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor c = null;
		try {
			c = MediaStore.Images.Media.query(owner.context.getContentResolver(), uri, cols, where,
			                null, "datetaken DESC");
			if (c != null && !c.isClosed()) {
				totalCount = c.getCount();
				while (c.moveToNext()) {
					ImageItem item = new ImageItem();
					item.mimeType = c.getString(0);
					item.path = c.getString(1);
					item.dateAdded = c.getLong(2);
					item.size = c.getLong(3);
					// The datetaken column is read into size; when it is 0 or -1, date_added times
					// 1000 stands in, and -1 marks an item with no usable time.
					if (item.size == 0 || item.size == -1) {
						if (item.dateAdded <= 0) {
							item.dateModified = -1;
						} else {
							item.dateModified = item.dateAdded * 1000;
						}
					} else {
						item.dateModified = item.size;
					}
					if (item.dateModified != -1) {
						String modifiedStr = String.valueOf(item.dateModified);
						if (!TextUtils.isEmpty(modifiedStr)) {
							// Rescales by digit count: 10 digits are multiplied by 1000 and 16
							// digits divided by 1000, both giving 13; other lengths stay as they
							// are.
							switch (modifiedStr.length()) {
							case 10:
								item.dateModified *= 1000;
								break;
							case 16:
								item.dateModified /= 1000;
								break;
							}
						}
					}
					item.name = c.getString(4);
					item.folder = c.getString(5);
					result.add(item);
					loadedCount++;
					// Hands out a first batch once, before the whole query is read
					if (loadedCount > threshold) {
						if (!progressSent) {
							progressSent = true;
							// The copy matters because result keeps growing after the batch is
							// queued.
							publishProgress(new List[] { new ArrayList(result) });
						}
					}
				}
				if (result.size() > 0) {
					Collections.sort(result);
					BeautifyManager beautify = BeautifyManager.getSingleTon(owner.context);
					result = (ArrayList) AlbumSorter.sortPhotos(result, AlbumSorter.maxCount, beautify);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return result;
	}
}
