package com.baidu.supercamera.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;

import cn.garrilix.lib.file.ExifInfo;
import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.file.SDCardFullException;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.module.CameraDevice;
import com.baidu.supercamera.module.CameraHolder;
import com.baidu.supercamera.module.CameraOpenException;
import com.baidu.supercamera.module.CameraStateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Writes pictures to files, and the camera and device look-ups the camera screens share.
 */
public final class ImageSaver {

    /** Below this much free space a failed write counts as a full card. */
    private static final long LOW_SPACE = 1024L * 1024L;

    /** An orientation must move this far past a bucket's edge before the rounded value changes. */
    private static final int ORIENTATION_HYSTERESIS = 5;

    private static final AtomicInteger savingCount = new AtomicInteger();

    private ImageSaver() {
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /** Opens the camera through CameraHolder, unless device policy has disabled cameras. */
    public static CameraDevice openCamera(Activity activity, int cameraId)
            throws CameraOpenException, CameraStateException {
        DevicePolicyManager policy = (DevicePolicyManager) activity
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (policy != null && policy.getCameraDisabled(null)) {
            throw new CameraStateException();
        }
        if (cameraId >= Camera.getNumberOfCameras()) {
            throw new CameraOpenException(new RuntimeException("no camera " + cameraId));
        }
        return CameraHolder.getInstance().openCamera(cameraId);
    }

    /** The id of the first front (or back) camera, -1 when there is none. */
    public static int findCameraId(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public static int getCameraId(boolean front) {
        return findCameraId(front);
    }

    /** The preview rotation for the camera when the screen is turned by the given degrees. */
    public static int calculateDisplayOrientation(int screenRotation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = (screenRotation % 360 + 360) % 360;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so its rotation turns the other way.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Rounds a sensor orientation to 0, 90, 180 or 270. The current value is kept until the
     * orientation is more than 50 degrees away from it, so it does not flicker at 45.
     */
    public static int roundOrientation(int orientation, int current) {
        boolean change;
        if (current == -1) {
            change = true;
        } else {
            int dist = Math.abs(orientation - current);
            dist = Math.min(dist, 360 - dist);
            change = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        if (change) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return current;
    }

    /** The number of pictures in the media store. */
    public static int getMediaCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The screen density, which watermark margins are tuned by. */
    public static float getScaleRatio() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The distribution channel named by the manifest's "CHANNEL" meta-data, "" without one. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** True while a picture is being written. */
    public static boolean isSaving() {
        return savingCount.get() > 0;
    }

    /**
     * Writes the bitmap to path as PNG (type 1) or JPEG (any other type) at the given quality,
     * copies the EXIF tags into a JPEG, and adds the file to the media store when scan is set.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String path, int type, int quality,
            ExifInfo exif, boolean scan) throws OtherException, SDCardFullException {
        try {
            return write(context, bitmap, path, type, quality, exif, scan);
        } catch (FileNotFoundException e) {
            throw new OtherException("cannot create " + path);
        }
    }

    /** saveBitmap with quality and format in the other order. */
    public static Uri save(Context context, Bitmap bitmap, String path, int quality, int format,
            ExifInfo exif, boolean scan) throws OtherException, SDCardFullException {
        return saveBitmap(context, bitmap, path, format, quality, exif, scan);
    }

    /**
     * Shrinks the bitmap to fit maxWidth x maxHeight (either way round; 0 leaves the size) and
     * writes it as JPEG at the configured quality.
     */
    public static Uri saveImage(Context context, Bitmap bitmap, String path, int maxWidth,
            int maxHeight, ExifInfo exif, boolean scan)
            throws FileNotFoundException, OtherException, SDCardFullException {
        Bitmap output = bitmap;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int maxLong = Math.max(maxWidth, maxHeight);
        int maxShort = Math.min(maxWidth, maxHeight);
        if (maxShort > 0 && (longSide > maxLong || shortSide > maxShort)) {
            float scale = Math.min((float) maxLong / longSide, (float) maxShort / shortSide);
            output = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        try {
            return write(context, output, path, 0, AppConfig.getSaveQuality(), exif, scan);
        } finally {
            if (output != bitmap) {
                output.recycle();
            }
        }
    }

    private static Uri write(Context context, Bitmap bitmap, String path, int type, int quality,
            ExifInfo exif, boolean scan) throws FileNotFoundException, OtherException, SDCardFullException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new OtherException("no bitmap to save");
        }
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        savingCount.incrementAndGet();
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written;
            try {
                written = bitmap.compress(type == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                        quality, out);
                out.flush();
            } finally {
                out.close();
            }
            if (!written) {
                throw new IOException("compress failed");
            }
            if (exif != null && type != 1) {
                ExifUtils.saveExifInfo(path, exif);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            file.delete();
            if (new StatFs(parent.getPath()).getAvailableBytes() < LOW_SPACE) {
                throw new SDCardFullException(path);
            }
            throw new OtherException(e.getMessage());
        } finally {
            savingCount.decrementAndGet();
        }
        if (scan) {
            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
        }
        return Uri.fromFile(file);
    }
}
