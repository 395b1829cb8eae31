/*
 * Saves captured photos on one background thread that the constructor starts. Both saveImage
 * overloads copy their arguments into a SaveRequest and append it to a queue guarded by the
 * saver's own monitor, blocking while ten requests wait. run takes requests in order and builds a
 * BeautifyInfo either from the raw bytes or from the written file. It then passes that info to the
 * owner's onMediaSaved. finish asks the thread to end once the queue is drained.
 */
package com.baidu.supercamera.module;

import android.content.Intent;

import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.ActivityStateTracker;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FilterParams;
import com.baidu.supercamera.water.material.MaterialInfo;
import com.baidu.supercamera.water.model.WatermarkParams;

import java.util.ArrayList;

final class MediaSaver extends Thread {
	private ActivityStateTracker owner;
	private ArrayList queue;
	private boolean quit;

	public MediaSaver(ActivityStateTracker owner) {
		this.owner = owner;
		queue = new ArrayList();
		// The thread runs from construction, so no separate start call is needed.
		start();
	}

	public final void saveImage(byte[] originalData, int mode, String location,
			boolean isHDR, boolean isFull, boolean isFrontLens,
			String currentFilter, FilterParams watermarkData,
			WatermarkParams watermark, boolean isGrid,
			int previewOrientation, int orientation, boolean addBlackBorder) {
		SaveRequest request = new SaveRequest();
		request.bytes = originalData;
		request.title = location;
		request.mode = mode;
		request.mirrored = isHDR;
		request.hdr = isFull;
		request.frontFacing = isFrontLens;
		request.filterName = currentFilter;
		request.metadata = watermarkData;
		request.watermark = watermark;
		request.hasWatermark = isGrid;
		request.rotation = previewOrientation;
		request.orientation = orientation;
		request.flashUsed = addBlackBorder;
		synchronized (this) {
			// Waits until the saver has taken requests and there is room. The add also happens
			// after a wake-up from finish().
			while (!quit && queue.size() >= 10)
				try {
					wait();
				} catch (InterruptedException ignored) {
				}
			queue.add(request);
			notifyAll();
		}

	}

	/**
	 * Same as the overload above but without watermark parameters, so metadata and watermark stay
	 * null.
	 */
	public final void saveImage(byte[] originalData, String location, int mode,
			boolean isHDR, boolean isFull, boolean isFrontLens,
			String currentFilter, boolean isGrid, int previewOrientation,
			int orientation, boolean addBlackBorder) {
		SaveRequest request = new SaveRequest();
		request.bytes = originalData;
		request.title = location;
		request.mode = mode;
		request.mirrored = isHDR;
		request.hdr = isFull;
		request.frontFacing = isFrontLens;
		request.filterName = currentFilter;
		request.hasWatermark = isGrid;
		request.rotation = previewOrientation;
		request.orientation = orientation;
		request.flashUsed = addBlackBorder;
		synchronized (this) {
			while (!quit && queue.size() >= 10)
				try {
					wait();
				} catch (InterruptedException ignored) {
				}
			queue.add(request);
			notifyAll();
		}
	}

	public final synchronized boolean isFull() {
		// Uses the same limit of ten at which saveImage blocks.
		return queue.size() >= 10;
	}

	/**
	 * The thread saves the requests still queued, then ends.
	 */
	public final void finish() {
		synchronized (this) {
			quit = true;
			notifyAll();
		}
	}

	@Override
	public final void run() {
		do {
			SaveRequest saveRequest = null;
			synchronized (this) {
				// An empty queue wakes any producer blocked on the monitor, then either ends the
				// loop on quit or waits for a new request.
				if (queue.isEmpty()) {
					notifyAll();
					if (quit) {
						break;
					}
					try {
						wait();
					} catch (InterruptedException ignored) {
					}
					continue;
				} else {
					// quit ends the loop only once the queue is empty: queued photos are saved.
					saveRequest = (SaveRequest) queue.remove(0);
					notifyAll(); // After taking a request, notify main thread
									// in case it's waiting for free space.
				}
			}
			byte[] data = saveRequest.bytes;
			String title = saveRequest.title;
			int mode = saveRequest.mode;
			boolean mirrored = saveRequest.mirrored;
			boolean hdr = saveRequest.hdr;
			boolean frontFacing = saveRequest.frontFacing;
			String filterName = saveRequest.filterName;
			FilterParams metadata = saveRequest.metadata;
			WatermarkParams watermark = saveRequest.watermark;
			boolean hasWatermark = saveRequest.hasWatermark;
			int rotation = saveRequest.rotation;
			int orientation = saveRequest.orientation;
			boolean flashUsed = saveRequest.flashUsed;
			// The request's title is turned into the file path used by the checks and file calls
			// below.
			title = CameraDevice.generatePath(title);

			BeautifyInfo info = null;
			// Beautify modes build the info from the in-memory bytes; other modes need the file to
			// pass checkFile, and its EXIF data is then read.
			if (BeautifyInfo.isBeautifyMode(mode)) {
				MaterialInfo materialInfo = new MaterialInfo(watermark,
						metadata);

				info = new BeautifyInfo(data, title, mode, mirrored, hdr, null,
						frontFacing, filterName, materialInfo, hasWatermark,
						rotation, orientation, false);
			} else if (CameraDevice.checkFile(title, data)) {
				info = new BeautifyInfo(title, mode, mirrored, hdr,
						ExifUtils.getFileExifInfo(title),
						frontFacing, filterName, hasWatermark, rotation, false,
						flashUsed);
			} else if (title != null) {
				CameraDevice.removeFile(title);

				this.owner.appContext.sendBroadcast(new Intent("sd_card_io_error"));

				continue;
			}
			// The settings' time watermark: the date is drawn on the saved photo.
			if (info != null) {
				info.markInfo = AppConfig.isFeatureEnabled(25);
			}
			this.owner.onMediaSaved(info);

		} while (true);

		// The loop only breaks on an empty queue, so anything found here was added after that
		// check, such as by a saveImage call made after finish; such requests are logged and
		// dropped.
		synchronized (this) {
			if (!queue.isEmpty()) {
				LogUtils.e(
						"MediaSaver",
						new StringBuilder()
								.append("Media saver thread stopped with ")
								.append(queue.size()).append(" images unsaved")
								.toString());
				queue.clear();
			}
		}
		return;
	}
}
