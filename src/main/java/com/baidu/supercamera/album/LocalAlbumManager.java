/*
 * Reads images and albums from the MediaStore external images table by bucket id, where a bucket
 * id is the string hashCode of a lowercased directory path. Several loaders build the same bucket
 * set: the camera directory's id, the current save directory's id when it differs, and any history
 * ids not already present. Synchronous queries return ImageItem or AlbumInfo lists.
 * loadAlbumGroups, loadRecentImages and prepareUsualAlbums instead hand their work to background
 * tasks, which read this manager's context and usualStore directly. When external storage is not
 * mounted, the synchronous loaders return null and the listener-based ones report result code 201.
 */
package com.baidu.supercamera.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.fastalblum.store.HiddenAlbumStore;
import com.baidu.supercamera.manager.BeautifyManager;
import com.baidu.supercamera.material.model.AlbumInfo;
import com.baidu.supercamera.config.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class LocalAlbumManager {
	/**
	 * Shared by all instances; PrepareUsualAlbumTask sets it after refreshing the white list, and
	 * once it is true prepareUsualAlbums starts no task.
	 */
	public static boolean cacheLoaded = false;
	Context         context;
	/**
	 * White-list and history store, refreshed through this field by LoadAlbumGroupsTask and
	 * PrepareUsualAlbumTask.
	 */
	WhiteListManager usualStore;
	public LocalAlbumManager(Context _context) {
		context = _context;
		usualStore = new WhiteListManager(context);
	}
	/**
	 * Returns every row of the given buckets as ImageItems, newest datetaken first. The result is
	 * never null, and it is empty for a null or empty bucket list or a failed query. Unlike the
	 * recent-images query, it adds no _size filter.
	 */
	ArrayList queryImagesByBuckets(List buckets) {
		ArrayList result = new ArrayList();
		if (buckets == null || buckets.size() == 0) {
			return result;
		}
		String[] cols = { "bucket_id", "_data", "date_added", "datetaken", "_id", "_display_name",
		                  "_size" };
		String where;
		int len = buckets.size();
		where = "bucket_id=\"" + buckets.get(0) + "\"";
		for (int idx = 1; idx < len; idx++) {
			where += " or bucket_id=\"" + buckets.get(idx) + "\"";
		}
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor c = null;
		try {
			c = MediaStore.Images.Media.query(context.getContentResolver(), uri, cols, where,
			                null, "datetaken DESC");
			if (c != null && !c.isClosed()) {
				String preImagePath = "";
				while (c.moveToNext()) {
					ImageItem item = new ImageItem();
					item.mimeType = c.getString(0);
					item.path = c.getString(1);
					// Skips a row when its path is null or equals the path of the row just before it.
					if (item.path == null || item.path.equals(preImagePath)) {
						continue;
					}
					preImagePath = item.path;
					item.dateAdded = c.getLong(2);
					item.size = c.getLong(3);
					// As in the recent-images task, datetaken lands in size, date_added times 1000
					// is the fallback, and the length switch below rescales 10- or 16-digit values
					// to 13 digits.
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
	/**
	 * Works like queryImagesByBuckets, but orders rows by date_added, newest first, and stops at
	 * the first row whose date_added, scaled by AlbumSorter.getTimeMultiplier, falls below
	 * timeStamp. Rows with an empty or repeated path or a zero size are skipped.
	 */
	ArrayList queryImagesByBucketsSince(List buckets, long timeStamp) {
		ArrayList result = new ArrayList();
		if (buckets == null || buckets.size() == 0) {
			return result;
		}
		String[] cols = { "bucket_id", "_data", "date_added", "datetaken", "_id", "_display_name", "_size" };
		String where;
		int len = buckets.size();
		where = "bucket_id=\"" + buckets.get(0) + "\"";
		for (int idx = 1; idx < len; idx++) {
			where += " or bucket_id=\"" + buckets.get(idx) + "\"";
		}
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor c = null;
		try {
			String sortOrder = "date_added DESC";
			c = MediaStore.Images.Media.query(context.getContentResolver(), uri, cols, where,
			                null, sortOrder);
			if (c != null && !c.isClosed()) {
				// On SDK 16 and below the count is not consulted before reading; on newer versions
				// an empty cursor is skipped.
				if (Build.VERSION.SDK_INT <= 16 || c.getCount() > 0) {
					String preImagePath = "";
					while (c.moveToNext()) {
						long dateTime = c.getLong(2);
						int multiLevel = AlbumSorter.getTimeMultiplier(dateTime);
						// Rows are sorted newest first, so everything after this one is older
						if (dateTime * multiLevel < timeStamp) {
							break;
						}
						ImageItem item = new ImageItem();
						item.mimeType = c.getString(0);
						item.path = c.getString(1);
						if (TextUtils.isEmpty(item.path) || item.path.equals(preImagePath)) {
							continue;
						}
						preImagePath = item.path;
						// On SDK 16 and below the size comes from the file on disk, so missing or
						// empty files are skipped; newer versions use the _size column.
						if (Build.VERSION.SDK_INT <= 16) {
							File tempFile = new File(item.path);
							if (tempFile.length() == 0) {
								continue;
							}
						} else {
							long size = c.getLong(6);
							if (size <= 0) {
								LogUtils.d("LocalImageManager", "4.2 system ,size<0,run continue");
								continue;
							} else {
								LogUtils.d("LocalImageManager", "4.2 system ,size:" + size);
							}
						}
						item.dateAdded = c.getLong(2);
						item.size = c.getLong(3);
						if (item.size == 0 || item.size == -1) {
							if (item.dateAdded <= 0) {
								item.dateModified = -1;
							} else {
								// The fallback uses the same multiplier as the cut-off rather than
								// a fixed 1000.
								item.dateModified = item.dateAdded * multiLevel;
							}
						} else {
							item.dateModified = item.size;
						}
						if (item.dateModified != -1) {
							String modifiedStr = String.valueOf(item.dateModified);
							if (!TextUtils.isEmpty(modifiedStr)) {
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
					}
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
	/**
	 * Matches 13 to 15 digits, an optional underscore, up to 8 letters and an optional digit,
	 * followed by jpg or png when the name contains a dot. For example, 1234567890123_ab1.jpg and
	 * 1234567890123 match, while IMG_01.jpg does not; lower-casing first lets .JPG match.
	 */
	static boolean isImageFileName(String name) {
		boolean result = false;
		if (!TextUtils.isEmpty(name) && name.contains(".")) {
			String pattern = "^[0-9]{13,15}[_]{0,1}[a-z]{0,8}[0-9]{0,1}.(jpg|png)$";
			result = Pattern.matches(pattern, name.toLowerCase());
		} else {
			String pattern = "^[0-9]{13,15}[_]{0,1}[a-z]{0,8}[0-9]{0,1}$";
			result = Pattern.matches(pattern, name.toLowerCase());
		}
		return result;
	}
	/**
	 * Returns a fresh mutable list on each call, so callers may append ids to it.
	 */
	public static List getCameraBucketIds() {
		List result = new ArrayList();
		ArrayList cameras = getCameraDirectories();
		for (int idx = 0; idx < cameras.size(); idx++) {
			result.add("" + ((String)cameras.get(idx)).hashCode());
		}
		return result;
	}
	/**
	 * Storage counts as low when (available blocks - 4) * block size is under 5 MiB. With
	 * 4096-byte blocks, 1284 available blocks give exactly 5 MiB and are not low, while 1283 are.
	 */
	public static boolean isStorageLow() {
		String path = Environment.getExternalStorageDirectory().getPath();
		File dir = new File(path);
		final StatFs info = new StatFs(dir.getPath());
		long blockSize = info.getBlockSize();
		long blocks = info.getAvailableBlocks();
		long available = (blocks - 4) * blockSize;
		return available < 5 * 1024 * 1024;
	}
	/**
	 * Lowercased so that contains() matches the lowercased path from getCurrentDirectory.
	 */
	static ArrayList getCameraDirectories() {
		ArrayList result = new ArrayList();
		result.add(StoragePaths.getDefaultCameraDir().toLowerCase());
		return result;
	}
	/**
	 * Empty when the save directory is a camera directory, which keeps callers from adding that
	 * bucket twice.
	 */
	private String getCurrentAlbumDir() {
		String result = getCurrentDirectory();
		ArrayList paths = getCameraDirectories();
		if (paths.contains(result)) {
			result = "";
		}
		return result;
	}
	private static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	/**
	 * Takes the configured save path, or the default camera directory when that is empty, removes
	 * one trailing slash and lowercases it. For example, /sdcard/Pics/ becomes /sdcard/pics, and
	 * that string's hashCode is its bucket id.
	 */
	final String getCurrentDirectory() {
		String path = StoragePaths.getSavePath(context);
		if (!TextUtils.isEmpty(path)) {
			if (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
		} else {
			path = StoragePaths.getDefaultCameraDir();
		}
		return path.toLowerCase();
	}
	/**
	 * Returns the images of the combined bucket set added at or after timeStamp, sorted.
	 */
	public final ArrayList loadImagesSince(long timeStamp) {
		ArrayList result = null;
		if (isSdCardMounted()) {
			List buckets = getCameraBucketIds();
			String path = getCurrentAlbumDir();
			if (!TextUtils.isEmpty(path)) {
				buckets.add(String.valueOf(path.toLowerCase().hashCode()));
			}
			// History ids are appended only when they are not already present.
			List history = usualStore.getHistoryList(context);
			if (history != null && history.size() > 0) {
				Iterator i = history.iterator();
				while (i.hasNext()) {
					String key = (String)i.next();
					if (!buckets.contains(key)) {
						buckets.add(key);
					}
				}
			}
			result = queryImagesByBucketsSince(buckets, timeStamp);
			Collections.sort(result);
		}
		return result;
	}
	public final void prepareUsualAlbums() {
		if (!cacheLoaded) {
			PrepareUsualAlbumTask task = new PrepareUsualAlbumTask(this);
			task.execute(new Void[0]);
		}
	}
	/**
	 * With matchFileName the camera buckets are grouped, otherwise the usual albums. Without
	 * mounted storage the listener is called at once, on the caller's thread, with null and code
	 * 201.
	 */
	public final void loadAlbumGroups(AlbumGroupsListener listener,
	                                  boolean matchFileName) {
		if (isSdCardMounted()) {
			List buckets = matchFileName ? getCameraBucketIds() : getUsualAlbums();
			LoadAlbumGroupsTask task = new LoadAlbumGroupsTask(this, listener,
			        matchFileName);
			task.execute(new List[] { buckets });
		} else {
			listener.onLoaded(null, 201,
			                  matchFileName);
		}
	}
	/**
	 * Builds the same bucket set as loadAllImages and hands it to LoadRecentImagesTask. Without
	 * mounted storage the listener immediately gets null, code 201 and stats built from false and
	 * 0.
	 */
	public final void loadRecentImages(RecentImagesListener listener,
	                                   int threshold) {
		if (isSdCardMounted()) {
			List buckets = getCameraBucketIds();
			String path = getCurrentAlbumDir();
			if (!TextUtils.isEmpty(path)) {
				buckets.add(String.valueOf(path.toLowerCase().hashCode()));
			}
			List history = usualStore.getHistoryList(context);
			if (history != null && history.size() > 0) {
				Iterator i = history.iterator();
				while (i.hasNext()) {
					String key = (String)i.next();
					if (!buckets.contains(key)) {
						buckets.add(key);
					}
				}
			}
			LoadRecentImagesTask task = new LoadRecentImagesTask(this, listener, threshold);
			task.execute(new List[] { buckets });
		} else {
			com.sina.weibo.sdk.net.a_2 stats = new com.sina.weibo.sdk.net.a_2(false, 0);
			listener.onLoadedWithStats(null, 201, stats);
		}
	}
	/**
	 * Returns the combined bucket set's images in query order, newest datetaken first, with no
	 * further sorting.
	 */
	public final ArrayList loadAllImages() {
		ArrayList result = null;
		if (isSdCardMounted()) {
			List buckets = getCameraBucketIds();
			String path = getCurrentAlbumDir();
			if (!TextUtils.isEmpty(path)) {
				buckets.add(String.valueOf(path.toLowerCase().hashCode()));
			}
			List history = usualStore.getHistoryList(context);
			if (history != null && history.size() > 0) {
				Iterator i = history.iterator();
				while (i.hasNext()) {
					String key = (String)i.next();
					if (!buckets.contains(key)) {
						buckets.add(key);
					}
				}
			}
			result = queryImagesByBuckets(buckets);
		}
		return result;
	}
	/**
	 * Lists one AlbumInfo per bucket with its image count, marking usual albums and leaving out
	 * hidden ones, sorted with AlbumItemComparator. Returns an empty list when the query fails.
	 */
	public final List getAlbumBuckets() {
		List result = null;
		if (isSdCardMounted()) {
			result = new ArrayList();
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
			String[] cols = new String[] { "bucket_display_name", "bucket_id", "_data",
			                               "COUNT(*)",
			                               "datetaken"
			                             };
			// Closes the WHERE parenthesis early so that rows are grouped per bucket
			String where = "_size>0) GROUP BY (bucket_id";
			Cursor c = null;
			try {
				c = MediaStore.Images.Media.query(context.getContentResolver(), uri, cols, where,
				                null, "datetaken desc");
			} catch (Exception e) {
				// A failed query leaves the list empty
			}
			if (c != null && !c.isClosed()) {
				List usuals = getUsualAlbums();
				List hiddens = HiddenAlbumStore.getInstance().getHiddenBucketIds(context);
				while (c.moveToNext()) {
					AlbumInfo album = new AlbumInfo();
					album.bucketId = c.getString(1);
					album.coverPath = c.getString(2);
					album.displayName = c.getString(0);
					album.count = c.getInt(3);
					c.getLong(4);
					if (usuals != null) {
						album.isUsual = usuals.contains(album.bucketId);
						LogUtils.d("hehe", "is usual:" + album.isUsual);
					}
					if (hiddens == null || !hiddens.contains(album.bucketId)) {
						result.add(album);
					}
				}
				Collections.sort(result, new AlbumItemComparator());
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		}
		return result;
	}
	/**
	 * Returns the first image of the combined bucket set after sorting and AlbumSorter filtering
	 * with pageSize. It returns null when storage is unmounted or nothing remains.
	 */
	public final ImageItem getCoverImage() {
		ImageItem coverItem = null;
		if (isSdCardMounted()) {
			List buckets = getCameraBucketIds();
			String path = getCurrentAlbumDir();
			if (!TextUtils.isEmpty(path)) {
				buckets.add(String.valueOf(path.toLowerCase().hashCode()));
			}
			List history = usualStore.getHistoryList(context);
			if (history != null && history.size() > 0) {
				Iterator i = history.iterator();
				while (i.hasNext()) {
					String key = (String)i.next();
					if (!buckets.contains(key)) {
						buckets.add(key);
					}
				}
			}
			if (buckets == null || buckets.size() == 0) {
				return coverItem;
			}
			ArrayList result = queryImagesByBuckets(buckets);
			if (result.size() > 0) {
				Collections.sort(result);
				BeautifyManager beautify = BeautifyManager.getSingleTon(context);
				ArrayList filtered = (ArrayList) AlbumSorter.sortPhotos(result, AlbumSorter.pageSize, beautify);
				if (filtered.size() == 0) {
					return coverItem;
				}
				coverItem = (ImageItem)filtered.get(0);
			}
		}
		return coverItem;
	}
	/**
	 * Returns the white list minus the current save directory's bucket id; remove(Object) drops
	 * only its first occurrence.
	 */
	public final ArrayList getUsualAlbums() {
		ArrayList result = usualStore.getWhiteList();
		String currentDir = "" + getCurrentDirectory().hashCode();
		if (result.contains(currentDir)) {
			result.remove(currentDir);
		}
		return result;
	}
}
