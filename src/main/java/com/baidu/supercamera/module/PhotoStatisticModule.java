/*
 * Reports photo-taking statistics as analytics events through Utility.onEvent. The static helpers
 * send one or two events at once on the caller's thread. recordSave instead queues a PhotoRecord
 * for a single low-priority thread, which getInstance creates and starts on first use. That thread
 * turns each record into a series of events keyed by orientation, entry, flash, delay, mode, lens,
 * filter, material and scene, and commits the log store after each record. stop ends the thread.
 */
package com.baidu.supercamera.module;

import android.content.Context;
import android.text.TextUtils;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.album.DateUtils;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.module.base.NamedThread;
import com.baidu.supercamera.utils.EventIds;
import com.baidu.supercamera.utils.Utility;

import java.util.LinkedList;

public final class PhotoStatisticModule extends NamedThread {
	private static PhotoStatisticModule instance;
	private Context context;
	private boolean finished;
	private LinkedList pendingRecords;
	private boolean processing;

	private PhotoStatisticModule(Context context) {
		super("MTJStatisticPhotoModule_Thread");
		// Only the application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		this.pendingRecords = new LinkedList();
		setPriority(4);
		start();
	}

	public static PhotoStatisticModule getInstance(Context context) {
		if (instance == null)
			instance = new PhotoStatisticModule(context);
		return instance;
	}

	public static void recordCameraError(Context context, int error) {
		// Error code 100 is reported as a died media server; any other value is reported as a
		// failed connection.
		Utility.onEvent(context, "相机初始化错误",
				error == 100 ? "Camera-Media-Server-Died"
						: "Camera-Connect-failed");
	}

	public static void recordFocusResult(Context context, boolean success) {
		Utility.onEvent(context, "对焦结果统计",
				success ? "success" : "failed");
	}

	public static void recordManualFocus(Context context) {
		Utility.onEvent(context, "手动对焦统计", "手动对焦");
	}

	public static void recordModeEntry(Context context, int mode) {
		Utility.onEvent(
				context,
				"各模式进入素材中心",
				context.getResources().getString(
						BeautifyInfo.getModeNameRes(mode)));
	}

	public static void recordFocusMode(Context context, boolean twoFinger) {
		Utility.onEvent(context, "调焦统计", twoFinger ? "双指调焦" : "滑动调焦");
	}

	private static void recordGridShot(Context context) {
		Utility.onEvent(context, "网格构图拍摄次数", "网格构图");
	}

	public static void recordShutterSound(Context context, boolean enable) {
		Utility.onEvent(context, "拍照声音", enable ? "开" : "关");
	}

	public final void stop() {
		synchronized (this) {
			this.finished = true;
			notifyAll();
		}
	}

	public final void recordSave(int orientation, int eventId, String flashMode,
			int rate, int mode, boolean isFrontLens, String materialName,
			boolean hasFillLight, boolean hasGridShot, String sceneMode,
			int previewFps, String keywords) {
		PhotoRecord record = new PhotoRecord(this, orientation, eventId, flashMode, rate,
				mode, isFrontLens, materialName, hasFillLight, hasGridShot,
				sceneMode, previewFps, keywords);
		synchronized (this) {
			this.pendingRecords.add(record);
			notifyAll();
		}
	}

	public final void addFocusRecord(int cameraType, int mode,
			boolean isFrontLens) {
		// Queues a record with event id 0, flash off, no delay and no material; cameraType fills
		// the orientation argument.
		recordSave(cameraType, 0, "off", 0, mode, isFrontLens, null, false,
				false, null, 0, null);
	}

	public final void recordBurstUsage(Context context, int capturedCount,
			boolean isGridShot) {
		Utility.onEvent(context, "连拍功能统计", "使用次数");
		// The second event's label embeds the count, so each burst size gets its own bucket.
		Utility.onEvent(context, "连拍功能统计",
				String.format("一次%1$d张", new Object[] {
						Integer.valueOf(capturedCount)
				}));
		if (isGridShot)
			recordGridShot(context);
		LogStoreUtils.storeDataCommitOnce("连续拍照");
	}

	@Override
	public final void run() {
		while (true) {
			PhotoRecord record;
			synchronized (this) {
				if (this.pendingRecords.isEmpty()) {
					notifyAll();
					if (this.finished)
						break;
					try {
						wait();
					} catch (InterruptedException ignored) {
					}
					continue;
				}
				// A finished thread stops here even with records still queued; those records are
				// logged and dropped after the loop.
				if (this.finished) {
					break;
				}
				record = (PhotoRecord) this.pendingRecords
						.remove();
				notifyAll();
			}
			// processing is true only while one record's events are being sent.
			this.processing = true;
			if ((this.context != null) && (record != null)) {
				// Orientations 0 to 3 map to four labels; any other value falls into the error
				// label.
				Utility.onEvent(
						this.context,
						"横竖屏拍照次数统计",
						record.orientation == 0 ? "竖屏--正向"
								: 1 == record.orientation ? "横屏--右侧"
										: 2 == record.orientation ? "竖屏--倒立"
												: 3 == record.orientation ? "横屏--左侧"
														: "方向错误");
				Utility.onEvent(this.context, "拍照入口统计",
						EventIds.getEntryName(record.eventId));
				// Flash modes null, -1 and -2 are all counted as none; any other string is sent as
				// it is.
				Utility.onEvent(
						this.context,
						"闪光灯拍摄次数",
						(record.flashMode == null)
								|| ("-2".equals(record.flashMode))
								|| ("-1".equals(record.flashMode)) ? "none"
								: record.flashMode);

				Utility.onEvent(this.context, "延时拍照统计",
						String.valueOf(record.rate));
				String detailMode = this.context.getResources()
						.getString(
								BeautifyInfo.getModeNameRes(record.mode));
				Utility.onEvent(this.context, "各模式拍照次数统计",
						detailMode);
				// One builder is reused, and each delete empties it before the next label is
				// built.
				StringBuilder sb = new StringBuilder();

				sb.append(record.isFrontLens ? "Front--" : "Back--").append(
						detailMode);
				Utility.onEvent(this.context, "摄像头+模式拍照统计",
						sb.toString());
				sb.delete(0, sb.length());

				if (BeautifyInfo.isFilterMode(record.mode)) {
					sb.append(detailMode).append("--").append(record.materialName);
					Utility.onEvent(this.context, "各模式+滤镜拍照统计",
							sb.toString());
				}
				// Material events need a beautify mode and non-empty keywords; a filter mode also
				// adds a material-name--keywords label.
				if ((BeautifyInfo.isBeautifyMode(record.mode))
						&& (!TextUtils.isEmpty(record.keywords))) {
					Utility.onEvent(this.context, "各素材拍照统计",
							record.keywords);
					Utility.onEvent(this.context,
							"各模式下带素材拍照统计", detailMode);
					if (BeautifyInfo.isFilterMode(record.mode)) {
						sb.delete(0, sb.length());
						sb.append(record.materialName).append("--")
								.append(record.keywords);
						Utility.onEvent(this.context,
								"滤镜+素材拍照统计",
								sb.toString());
					}
				}

				// Scene sub-categories are only reported for mode 0.
				if ((record.mode == 0)
						&& (!TextUtils.isEmpty(record.sceneMode))) {
					Utility.onEvent(this.context,
							"智能模式各子分类模式统计", record.sceneMode);
				}
				if (record.hasFillLight) {
					Utility.onEvent(this.context, "补光拍照统计",
							"补光拍照");
				}
				if (record.hasGridShot)
					recordGridShot(this.context);
				if ((record.mode != 7)
						&& (record.mode != 6)) {
					Context context = this.context;
					int previewFps = record.previewFps;
					String materialName = record.materialName;

					// The frame rate is stored per material under a filter_fps_ key, and only when
					// both the rate and the name are set.
					if ((context != null) && (previewFps != 0)
							&& (!TextUtils.isEmpty(materialName))) {
						String key = "filter_fps_" + materialName;
						String recordedDate = Utility.getPrefString(context, key, null);

						// Dates are compared as strings: an empty stored date, or one that sorts
						// before today's, triggers the report and stores today's date.
						String currentDate = DateUtils.formatDateOnly(
								System.currentTimeMillis(), false);
						// The frame rate of each filter is reported at most once a day
						if ((TextUtils.isEmpty(recordedDate))
								|| (recordedDate
										.compareTo(currentDate) < 0)) {
							LogStoreUtils.storeInfo(
									previewFps + "", materialName,
									null);
							Utility.putPrefString(context, key, currentDate);
						}
					}
				}

				// After stop, the context is released once this record is done.
				if (this.finished) {
					this.context = null;
				}
				LogStoreUtils.storeDataCommitOnce("普通拍照");
			}
			this.processing = false;
		}
		synchronized (this) {
			if (!this.pendingRecords.isEmpty()) {
				LogUtils.e("MTJStatisticPhotoModule_Thread",
						"MTJ Statistic thread stopped with "
								+ this.pendingRecords.size() + " logs unsent");
				this.pendingRecords.clear();
			}
		}

		// Releases the context at exit unless a record is mid-send.
		if (!this.processing)
			this.context = null;
	}
}
