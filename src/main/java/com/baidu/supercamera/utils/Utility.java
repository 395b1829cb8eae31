/*
 * Static helpers for a camera app: decoding image files into sampled, EXIF-rotated or
 * square-cropped bitmaps, working out preview and picture rotations from stored preferences,
 * reading and writing the default SharedPreferences, finding and deleting MediaStore image rows,
 * posting notifications, MD5 hex hashing, URL query parsing and mapping server status codes to
 * localized text. A lazily created singleton also holds a capture mode and a panorama view that
 * callers share. Several helpers chain: loadSquareThumbnail calls decodeExifThumbOrFile, which
 * uses computeSampleSize, and deleteImageByPath calls findImageIdByPath and then deleteImageById.
 * Every preference helper uses PreferenceManager's default SharedPreferences, so values written by
 * putPrefString or putPrefBoolean are the ones getPrefString and getPrefBoolean return.
 */
package com.baidu.supercamera.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garrilix.lib.file.ImageFile;
import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.AppInitializer;
import com.baidu.supercamera.R;
import com.baidu.supercamera.cloudpush.CloudPushMessage;
import com.baidu.supercamera.material.MaterialFragmentActivity;
import com.baidu.supercamera.device.DeviceOrientation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class Utility {
    /**
     * Held only by the singleton and read back through getPanoramaView; nothing else in this class
     * uses it.
     */
    private com.baidu.panorama.PanoramaCaptureView panoramaView;

    private static Utility instance;

    // Shared instance, created on first use.
    public static Utility getInstance() {
        if (instance == null) {
            instance = new Utility();
        }
        return instance;
    }

    private Utility() {
    }

    /**
     * Starts at 0 on the singleton; isPanoramaMode treats the value 6 as panorama and every other
     * value, including this default, as not.
     */
    private int mode = 0;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPanoramaView(com.baidu.panorama.PanoramaCaptureView panorama) {
        this.panoramaView = panorama;
    }

    public com.baidu.panorama.PanoramaCaptureView getPanoramaView() {
        return panoramaView;
    }
    public int getMode() {
        return mode;
    }

    public boolean isPanoramaMode() {
        if (mode == 6) {
            return true;
        }
        return false;
    }

    // Distance between two points.
    public static float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The differences are squared in int arithmetic before the square root, so a gap larger than
     * about 46340 on either axis overflows before the conversion. Example: (0,0) and (3,4) give 9
     * + 16 = 25, so 5.0.
     */
    public static float distance(int x1, int y1, int x2, int y2) {
        int x = x1 - x2;
        int y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    // Binomial coefficient: number of ways to choose subset items out of set.
    private static int binomial(int set, int subset) {
        // j counts the divisors used so far. The branch sets i to the larger of subset and set -
        // subset, and subset to the smaller (k). The loop multiplies set, set-1, ..., i+1 and
        // divides by 1..k in step. After t steps the running value is a product of t consecutive
        // numbers divided by t!, so each division is exact. Example binomial(5,2): i = 3; 5/1 = 5,
        // then 5*4/2 = 10. Intermediate products are int and can overflow for large inputs.
        int j = 1;
        int i;
        if (set - subset > subset) {
            i = set - subset;
        } else {
            i = subset;
            subset = set - subset;
        }
        int result = 1;
        for (; set > i; set--) {
            result *= set;
            if (j <= subset) {
                result /= j;
                j++;
            }
        }

        // The loop above runs set - i times, which equals k for non-negative inputs, so by then
        // every divisor has normally been used and this loop does nothing.
        while (j <= subset) {
            result /= j;
            j++;
        }

        return result;
    }

    // Converts dip to pixels.
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example: 3
        // dip at density 1.5 is 4.5, plus 0.5 is 5.0, so 5 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static boolean isQsd8250Or3GW100() {
        if (Build.PRODUCT == null) {
            return false;
        }
        // Matches the product name against two fixed names, ignoring case; a null product name
        // returns false.
        return Build.PRODUCT.compareToIgnoreCase("qsd8250_surf") == 0 || Build.PRODUCT.compareToIgnoreCase("3GW100") == 0;
    }

    // Preview rotation of the front or back camera.
    public static int getPreviewRotation(Context context, boolean isFront) {
        // A stored preference for the chosen camera wins outright; -1 is the "not stored" marker,
        // so a stored value of -1 cannot be returned from here.
        int devRotation;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (isFront) {
            devRotation = prefs.getInt("pref_preview_rotation_front", -1);
            if (devRotation != -1) {
                return devRotation;
            }
        } else {
            devRotation = prefs.getInt("pref_preview_rotation_back", -1);
            if (devRotation != -1) {
                return devRotation;
            }
        }
        // Fallback when nothing is stored. On API 9 and above it is replaced by the orientation
        // ImageSaver computes for the matching camera, if one is found.
        int result = 90;
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                // The negated display rotation is what ImageSaver.calculateDisplayOrientation
                // receives here.
                int screenDefaultRotation = 0 - DeviceOrientation.getDisplayRotation();
                int cameraId = ImageSaver.findCameraId(isFront);
                if (cameraId != -1) {
                    result = ImageSaver.calculateDisplayOrientation(screenDefaultRotation, cameraId);
                    LogUtils.e("getPreviewRotation", "displayOrientation==" + result);
                }
            }
            // When DeviceOrientation reports it is ready, the result becomes 0 whatever was
            // computed above.
            if (DeviceOrientation.isOrientationReady()) {
                int initOrientation = 0;
                result = initOrientation;
                LogUtils.e("getPreviewRotation", "initOrientation==" + initOrientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("getPreviewRotation", "getPreviewRotation==" + result);
        return result;
    }

    // Saved picture rotation of the front or back camera.
    public static int getStoredPictureRotation(Context context, boolean isFront) {
        // Reads the same keys getPictureRotation uses; 0 when nothing is stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (isFront) {
            return prefs.getInt("pref_picture_rotation_front", 0);
        } else {
            return prefs.getInt("pref_picture_rotation_back", 0);
        }
    }

    public static int getPictureRotation(Context context, boolean isFront, int screenDirection, int previewRotation) {
        LogUtils.e("getPictureRotation", "front[" + isFront + "]--screenDirection[" + screenDirection + "]--previewRotation[" + previewRotation + "]");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored picture rotation is added below as a count of quarter turns, unlike
        // previewRotation, which is in degrees and divided by 90.
        int rot = 0;
        if (isFront) {
            rot = prefs.getInt("pref_picture_rotation_front", 0);
        } else {
            rot = prefs.getInt("pref_picture_rotation_back", 0);
        }

        // Only the front camera can be mirrored; the flag is the static value held in
        // DeviceOrientation.
        boolean mirrored = false;
        if (isFront) {
            mirrored = DeviceOrientation.isMirrored;
        }

        LogUtils.e("getPictureRotation", "rot[" + rot + "]");

        // With screenDirection in 0..3, previewRotation at most 270 and rot not negative, the sum
        // is at least 2, so % 4 gives 0..3. Example: back camera, screenDirection 0,
        // previewRotation 90, rot 0 gives (0 - 1 + 4 + 0 + 1) % 4 = 0.
        int initialDirection = (screenDirection - previewRotation / 90 + 4 + rot + 1) % 4;
        LogUtils.e("getPictureRotation", "init direction[" + initialDirection + "]");

        int pictureOrientation;
        // For direction 0 the mirrored branch gives (4 - 0 + 3) * 90 % 360 = 270, while the plain
        // branch gives 90 * 1 % 360 = 90; in general the two are the same quarter-turn walked in
        // opposite senses.
        if (mirrored) {
            pictureOrientation = (4 - initialDirection + 3) * 90 % 360;
        } else {
            pictureOrientation = 90 * (initialDirection + 1) % 360;
        }

        LogUtils.e("getPictureRotation", "result pictureOrientation[" + pictureOrientation + "]");
        return pictureOrientation;
    }

    // Sample size for decoding, rounded up to a power of two (or a multiple of 8).
    private static int computeSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // lowerBound keeps the decoded pixel count within maxNumOfPixels, and upperBound is the
        // largest factor that keeps both sides at least minSideLength; -1 disables either limit.
        // When bounds decoding failed, BitmapFactory leaves the sizes at -1, upperBound goes
        // negative, and the result is 1.
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        int initialSize;
        // No factor meets both limits, so the pixel budget wins. An image smaller than
        // minSideLength gives upperBound 0 and hence 1.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            initialSize = lowerBound;
        } else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            initialSize = 1;
        } else if (minSideLength == -1) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }

        int roundedSize;
        // Small factors round up to a power of two and larger ones round up to a multiple of 8.
        // Example: 4000x3000 with minSideLength 200 gives upperBound min(20, 15) = 15, which
        // becomes (15 + 7) / 8 * 8 = 16; an initial 5 becomes 8.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Counts with binomials from binomial(int, int) over the running total of the remaining entries;
     * state2 is only read, never written. An empty or single-entry array skips the outer loop and
     * returns 0, and an entry of 1 or less adds nothing for its position.
     */
    public static int countArrangements(final int[] state2, final int target,
                                             final boolean divisible) {
        // total is the sum of all entries and shrinks as each position is passed.
        final int numOfLetters = state2.length;
        int total = 0;
        for (int s : state2) {
            total += s;
        }
        int[] state = state2;

        int validArrangements = 0;

        // Bit i is set before position i's inner loop and cleared at the end of its first pass;
        // bits for earlier positions whose inner loop never ran (entries of 1 or less) stay set.
        // So tally == 0 only from l = 2 on, and only when every earlier entry was above 1.
        int tally = 0;

        for (int i = 0; i < numOfLetters - 1; i++) {
            tally |= (1 << i);
            int l = 1;
            for (; l < state[i]; l++) {
                // Base count for position i taking value l: the binomial count over the total
                // still to share among the positions after i.
                int rest = binomial(total - l - 1, numOfLetters - i - 2);
                if (divisible && tally == 0 && total - l - (numOfLetters - i - 1) >= numOfLetters - i - 1) {
                    rest -= binomial(total - l - (numOfLetters - i),
                            numOfLetters - i - 2);
                }

                // With two or more later positions, each way for one of them to exceed target is
                // counted in invalid and removed once per later position (numOfLetters - 1 - i
                // times).
                if (numOfLetters - i - 1 > 1) {
                    int invalid = 0;
                    // w walks from the largest share one later position could take down to target
                    // + 1, adding the ways to spread the rest over the others.
                    for (int w = total - l - (numOfLetters - i - 2); w > target; w--) {
                        invalid += binomial(total - l - w - 1, numOfLetters - i - 3);
                    }
                    rest -= (numOfLetters - 1 - i) * invalid;
                } else {
                    // With one later position left it must take all of total - l, which fails
                    // exactly when that exceeds target.
                    if (total - l > target) {
                        --rest;
                    }
                }

                validArrangements += rest;
                tally &= ~(1 << i);
            }
            // After the inner loop l equals state[i] when that entry is above 1, else 1, so total
            // drops by that amount before the next position.
            total -= l;
        }
        return validArrangements;
    }

    // Stores the list as one '&'-separated string.
    public static SharedPreferences.Editor putStringList(SharedPreferences.Editor ed, String key, List value) {
        // A null or empty list leaves the editor untouched, so any value already stored under the
        // key stays. The caller must commit or apply the returned editor.
        boolean dataAdded = (value != null) && (value.isEmpty() == false);
        if (dataAdded) {
            String joined = "";

            Object[] items = value.toArray();

            // Each item is followed by '&', so ["a", "b"] is stored as "a&b&". An item that itself
            // contains '&' splits into several items when read back by getStringList, and a null
            // item throws here.
            for (Object s : items) {
                joined += s.toString();
                joined += "&";
            }
            ed.putString(key, joined);
        }
        return ed;
    }

    // Loads a square, rotated thumbnail of the image file.
    public static Bitmap loadSquareThumbnail(
            Context context, String filepath, int targetWidth, int targetHeight) {
        Bitmap b = null;
        try {
            // The target width is passed as the minimum side length and no pixel budget is set.
            // This returns null when ExifInterface cannot open the file, which sends control to
            // the plain decode below.
            b = decodeExifThumbOrFile(filepath, targetWidth, -1);
            // mime stays empty when the call above produced a bitmap, so orientation then comes
            // from the MediaStore query rather than from EXIF.
            String mime = "";
            if (b == null) {
                int targetSize = targetWidth * targetHeight;
                LogUtils.i("sohu", "exif is null");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filepath, options);
                int origWidth = options.outWidth;
                int origHeight = options.outHeight;
                int sample = 1;
                // Raises the factor one at a time until the sampled area fits the target. Example:
                // 4000x3000 into 200x200 needs 12,000,000 / s² ≤ 40,000, so s = 18; BitmapFactory
                // then rounds a factor that is not a power of two down to one.
                while ((origWidth * origHeight * (1.0 / Math.pow(sample, 2))) > targetSize) {
                    sample++;
                }
                options.inSampleSize = sample;
                options.inScaled = true;
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                // Give the hint bitmap is sharable
                options.inInputShareable = true;

                // Filled by the bounds-only decode above; getExifRotation only returns a nonzero
                // angle for image/jpeg.
                mime = options.outMimeType;
                b = BitmapFactory.decodeFile(filepath, options);
            }

            int orientation = 0;
            Matrix rotation = new Matrix();
            if (!TextUtils.isEmpty(mime)) {
                orientation = getExifRotation(filepath, mime);
            } else if (!TextUtils.isEmpty(filepath)) {
                ContentResolver cr = context.getContentResolver();

                // Looks the file up by its DATA path to read the orientation MediaStore recorded
                // for it.
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns.ORIENTATION,
                                MediaStore.Images.ImageColumns.DATA},
                        MediaStore.Images.ImageColumns.DATA + " =? ",
                        new String[]{filepath}, null);
                // -1 means no orientation is known, and the rotation step below is skipped.
                if (cursor == null) {
                    orientation = -1;
                } else if (cursor.getCount() == 0) {
                    orientation = -1;
                    cursor.close();
                } else {
                    cursor.moveToFirst();
                    orientation = cursor.getInt(0);
                    cursor.close();
                }
            }

            if (orientation != -1) {
                rotation.postRotate(orientation);
            }
            // A nonzero orientation from ImageFile replaces the whole matrix through setRotate
            // rather than adding to the rotation set above.
            Uri uri = Uri.fromFile(new File(filepath));
            int pictureRotation = ImageFile.getImageOrientation(context, uri);
            if (pictureRotation != 0) {
                rotation.setRotate(pictureRotation);
            }

            // Crops the centered square of the shorter side. Example: 400x300 gives size 300, left
            // 50, top 0; the rotation is applied to the crop and filtering is off.
            if (b != null) {
                // Get the real size from the cropped bitmap.
                int size = Math.min(b.getWidth(), b.getHeight());
                LogUtils.d("sohu", "exif thumb is real:" + size);

                int left = 0;
                int top = 0;
                if (size < b.getWidth()) {
                    // Get the left coordinate.
                    left = (b.getWidth() - size) / 2;
                }
                if (size < b.getHeight()) {
                    // Get the top coordinate.
                    top = (b.getHeight() - size) / 2;
                }
                LogUtils.i("sohu", "x:" + left + "y:" + top + " size:" + size);
                Bitmap result = Bitmap.createBitmap(b, left, top, size, size,
                        rotation, false);
                // createBitmap can return the source itself, so the source is recycled only when a
                // new bitmap came back.
                if (result != b) {
                    b.recycle();
                }
                return result;
            }
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Create a bitmap using BitmapFactory.Options.inSampleSize to scale.
     *
     * @param path
     * @param requestedWidth
     * @param requestedHeight
     * @return
     */
    public static synchronized Bitmap decodeSampledRotated(
            String path, int requestedWidth, int requestedHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The method is synchronized on the class, so concurrent callers decode one at a time.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;

        // Calculate inSampleSize
        int inSampleSize = 1;
        // Takes the smaller of the two rounded ratios so that neither side drops far below its
        // request. Example: 4000x3000 into 1000x500 gives height ratio 6 and width ratio 4, so 4;
        // into 800x600 both are 5, which BitmapFactory rounds down to 4.
        if (height > requestedHeight || width > requestedWidth) {
            int heightRatio = Math.round((float) height / (float) requestedHeight);
            int widthRatio = Math.round((float) width / (float) requestedWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        LogUtils.i("hoho", "sample size:" + inSampleSize);
        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        options.inScaled = true;
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);

        if (bmp == null) {
            return null;
        } else {
            // Get the orientation.
            Matrix rotation = new Matrix();
            // Uses the one-argument EXIF reader, which maps only the three plain rotation tags and
            // gives 0 for the mirrored ones.
            int orientation = getExifRotation(path);
            rotation.postRotate(orientation);

            // Rotate the source bitmap.
            final Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(),
                    rotation, true);
            if (bitmap != bmp) {
                bmp.recycle();
            }
            return bitmap;
        }
    }

    // Applies the matrix to all pointers of the event.
    public static MotionEvent transformEvent(MotionEvent event, final android.graphics.Matrix matrix) {
        // The AppConfig flag picks between MotionEvent's own transform on a copy and the manual
        // rebuild below; either way a new event from MotionEvent.obtain is returned and the input
        // is left as it was.
        if (com.baidu.supercamera.common.AppConfig.useSystemTransform) {
            event = MotionEvent.obtain(event);
            event.transform(matrix);
        } else {
            final int pointerNum = event.getPointerCount();
            final long downTime = event.getDownTime();
            final long eventTime = event.getEventTime();
            final int action = event.getAction();
            // index holds the pointer count, not a pointer index, and is passed to obtain as the
            // number of pointers.
            final int index = event.getPointerCount();
            final int[] ids = new int[index];
            for (int i = 0; i < index; i++) {
                ids[i] = event.getPointerId(i);
            }

            // Copies every field of each pointer (pressure, size, touch and tool axes) so that
            // only position and orientation change below.
            final MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[event.getPointerCount()];
            for (int i = 0; i < pointerCoords.length; i++) {
                pointerCoords[i] = new MotionEvent.PointerCoords();
                event.getPointerCoords(i, pointerCoords[i]);
            }

            final int metaState = event.getMetaState();

            final float xPrecision = event.getXPrecision();
            final float yPrecision = event.getYPrecision();
            final int deviceId = event.getDeviceId();
            final int edgeFlags = event.getEdgeFlags();
            final int source = event.getSource();
            final int flags = event.getFlags();

            // Packs the pointers as x,y pairs, the layout Matrix.mapPoints expects, so one call
            // maps them all.
            final float[] point = new float[pointerCoords.length << 1];
            for (int i = 0; i < pointerNum; i++) {
                point[i << 1] = pointerCoords[i].x;
                point[(i << 1) + 1] = pointerCoords[i].y;
            }
            matrix.mapPoints(point);
            for (int i = 0; i < pointerNum; i++) {
                pointerCoords[i].x = point[i << 1];
                pointerCoords[i].y = point[(i << 1) + 1];

                final float orientRad = pointerCoords[i].orientation;

                // The orientation angle is turned into a unit vector (sin, -cos) and mapped with
                // mapVectors, which ignores translation, then turned back with atan2. Example:
                // angle 0 is (0, -1); a 90-degree rotation maps it to (1, 0), and atan2(1, 0) is
                // π/2.
                final float[] vector = new float[]{FloatMath.sin(orientRad), -FloatMath.cos(orientRad)};
                matrix.mapVectors(vector);

                float mappedOrientationRad = (float) Math.atan2(vector[0], -vector[1]);

                // Folds the angle back into the range -π/2 to π/2 by adding or subtracting π.
                if (mappedOrientationRad < -(Math.PI / 2)) {
                    mappedOrientationRad += Math.PI;
                } else if (mappedOrientationRad > Math.PI / 2) {
                    mappedOrientationRad -= Math.PI;
                }

                pointerCoords[i].orientation = mappedOrientationRad;
            }

            event = MotionEvent.obtain(downTime, eventTime, action, index, ids, pointerCoords, metaState,
                    xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
        }
        return event;
    }

    /**
     * Find image id by the specified path.
     *
     * @param context
     * @param filepath
     * @return
     */
    public static String findImageIdByPath(Context context, String filepath) {
        String imageId = "";
        // Only rows with this exact DATA path and a size above 0 match, newest first by
        // DATE_ADDED.
        final Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? "
                        + " AND " + MediaStore.Images.ImageColumns.SIZE + " >? ",
                new String[]{String.valueOf(filepath), String.valueOf(0)},
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
        // Returns the first non-empty id; with no cursor, no rows or only empty ids the result
        // stays "".
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    imageId = cursor.getString(0);
                    if (!TextUtils.isEmpty(imageId)) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return imageId;
    }

    // MD5 hex string of the bytes, upper or lower case as requested.
    public static String md5Hex(final byte[] chars, final boolean upperCase) {
        try {
            // Unlike md5Hex(String), a missing MD5 algorithm is rethrown here as a
            // RuntimeException rather than returned as null.
            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(chars);
            final byte[] digest = md.digest();
            final StringBuilder sb = new StringBuilder();
            for (final byte b : digest) {
                // [0x00, 0xff]
                int c = b & 0xff;
                String s = upperCase ? Integer.toHexString(c).toUpperCase() : Integer.toHexString(c);
                // Integer.toHexString drops leading zeros, so a byte such as 0x0A becomes "a" and
                // is padded to "0a"; every byte then takes exactly two characters, 32 in all.
                if (s.length() == 1) {
                    // prefix a '0' to keep each byte has 2 chars.
                    sb.append("0");
                }
                sb.append(s).append("");
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    // Reads a list stored as one '&'-separated string.
    public static ArrayList getStringList(
            SharedPreferences prefs, String key) {
        ArrayList value = new ArrayList();
        // A missing key reads as "", which gives an empty list.
        String joined = prefs.getString(key, "");
        if (!TextUtils.isEmpty(joined)) {
            // split drops trailing empty pieces and the loop skips inner ones, so "a&&b&" reads
            // back as [a, b].
            String[] items = joined.split("&");
            for (int i = 0; i < items.length; i++) {
                if (!TextUtils.isEmpty(items[i])) {
                    value.add(items[i]);
                }
            }
        }

        return value;
    }

    // Turns the wifi access point off if it is on.
    public static void disableWifiAp(Context context) {
        // WifiManager has no public access point API here, so both the state check and the switch
        // go through reflection.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // isWifiApEnabled reports false when reflection fails, so nothing is tried in that case.
        if (isWifiApEnabled(wifiManager)) {
            try {
                Method getWifiApConfigurationMethod = wifiManager.getClass().getMethod("getWifiApConfiguration");
                getWifiApConfigurationMethod.setAccessible(true);
                // The current access point configuration is read first and passed back unchanged,
                // so only the enabled state changes.
                WifiConfiguration config = (WifiConfiguration) getWifiApConfigurationMethod.invoke(wifiManager);
                Method setWifiApEnabledMethod = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                setWifiApEnabledMethod.invoke(wifiManager, config, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    // Shows a notification for a cloud push message.
    public static void showPushNotification(Context ctx, CloudPushMessage msg) {
        // Type 0 goes through showNotification with sound and the push extra set, opening
        // MainActivity. Every other type opens MaterialFragmentActivity and always sounds and
        // vibrates.
        if (msg.type == 0) {
            String title = msg.title;
            String text = msg.text;
            boolean showNotice = true;
            Utility.showNotification(ctx, true, text, showNotice);
        } else {
            String title = msg.title;
            String text = msg.text;
            NotificationManager nm =
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.notification_icon, text, System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL; // Cancel automatically after user clicking.
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            Intent intent = new Intent(ctx, MaterialFragmentActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_notify", true);
            PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(ctx, ctx.getString(R.string.notification_title), text, pi);
            // Both notification methods post under id 311, so a new notice from either one
            // replaces the one already shown.
            nm.notify(311, notification);
        }
    }

    public static void putPrefString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes to disk before returning; its success flag is ignored.
        prefs.edit().putString(key, value).commit();
    }

    public static void putPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Show a notification.
     *
     * @param ctx        application context
     * @param sound      can play sound
     * @param messageTip notify message
     * @param isPush     whether is push notification
     */
    public static void showNotification(Context ctx,
                                        boolean sound, String messageTip, boolean isPush) {
        NotificationManager nm =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.notification_icon,
                messageTip, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL; // Cancel automatically after user clicking.

        // Without sound the defaults stay unset, so the notice neither sounds nor vibrates.
        if (sound) {
            notification.defaults =
                    Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        Intent intent = new Intent(ctx, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_notify", true);
        // Lets MainActivity tell a cloud push notice apart from a local one.
        intent.putExtra("from_cloud_push", isPush);
        PendingIntent pi = PendingIntent.getActivity(
                ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(ctx,
                ctx.getString(R.string.notification_title), messageTip, pi);

        nm.notify(311, notification);
    }

    // Runs the runnable on the next animation frame.
    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(runnable);
        } else {
            // Before Jelly Bean a 16 ms delay stands in for the next frame, about one frame at 60
            // Hz.
            view.postDelayed(runnable, 16);
        }
    }

    public static void checkNotNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    // Appends the simple class name and identity hash of the object.
    public static void appendIdentity(Object callee, StringBuilder builder) {
        if (null == callee) {
            builder.append("null");
        } else {
            // Anonymous classes have an empty simple name, so the fallback takes the part of the
            // binary name after the last dot, for example "Outer$1" from "com.x.Outer$1".
            String simpleName = callee.getClass().getSimpleName();
            if (simpleName == null || simpleName.length() <= 0) {
                simpleName = callee.getClass().getName();
                int dot = simpleName.lastIndexOf('.');
                if (dot > 0) {
                    simpleName = simpleName.substring(dot + 1);
                }
            }
            builder.append(simpleName);
            // The result looks like "Foo{1a2b3c"; nothing is appended after the identity hash
            // here.
            builder.append('{');
            builder.append(Integer.toHexString(System.identityHashCode(callee)));
        }
    }

    public static void logTrace(String info) {
        Log.d("LogTraceIgnore", "LogTrace:" + info);
    }

    /**
     * Delete image from database by image id.
     *
     * @param imgId
     * @param context
     */
    public static void deleteImageById(String imgId, Context context) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Images.ImageColumns._ID + " = ?";
        // Deletes every row in the external images table whose _ID matches the given id.
        context.getContentResolver().delete(uri, where, new String[]{String.valueOf(imgId)});
    }

    /**
     * Check that a container is not null, has no null items and is not empty.
     *
     * @param col
     * @param name
     */
    public static void checkNotEmpty(Collection col, String name) {
        // A null collection fails first, then a null item gives NullPointerException, and only a
        // collection with no items gets IllegalArgumentException.
        checkNotNull((Object) col, name);

        for (Object any : col) {
            if (any == null) {
                throw new NullPointerException("Container '" + name
                        + "' cannot contain null values");
            }
        }
        if (col.isEmpty()) {
            throw new IllegalArgumentException("Container '" + name
                    + "' cannot be empty");
        }
    }

    private static void rotateCounterClockwise(int[][] source, int[][] target) {
        // target must already be n rows by m columns, and source must have at least one row. Each
        // target row i is source column n - 1 - i read top to bottom.
        final int m = source.length;
        final int n = source[0].length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                target[i][j] = source[j][n - i - 1];
            }
        }
    }

    public static boolean isSceneHotTipShown(Context context, int scene) {
        String tipKey = "scenemode_hottip_" + 2;
        // Reads the flag through getPrefBoolean, so a flag that was never written reads as false.
        return getPrefBoolean(context, tipKey, false);
    }

    // Checks whether the activity resolved for the intent carries the expected signature.
    public static boolean isWeiboSigned(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (null == pm) {
            return false;
        }
        // Resolves the intent to the activity that would handle it, then checks the signatures of
        // that activity's package.
        ResolveInfo ri = pm.resolveActivity(intent, 0);
        if (null != ri) {
            String packageName = ri.activityInfo.packageName;
            try {
                Signature[] signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                if (signatures != null) {
                    for (Signature sig : signatures) {
                        // Each signature's bytes go through the SDK helper, and any result equal
                        // to the fixed string below makes the method return true.
                        String md5 = com.sina.weibo.sdk.d.b_2.a(sig.toByteArray());
                        // 新浪微博官方认证授权源
                        if ("18da2bf10352443a00a5e046d9fca6bd".equals(md5)) {
                            return true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // No package manager, no matching activity, no signatures, no match or any failed lookup
        // all end here with false.
        return false;
    }

    /**
     * Check whether the wifi AP enabled or not. We need to use reflection here.
     *
     * @param wifiManager
     * @return
     */
    private static boolean isWifiApEnabled(WifiManager wifiManager) {
        boolean result = false;
        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            // Any reflection or invocation failure leaves result false.
            result = (Boolean) method.invoke(wifiManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] readFully(InputStream is) throws IOException {
        // Reads in 1024-byte chunks until read returns -1. An empty stream gives a zero-length
        // array, and the input stream is closed before returning, so callers cannot reuse it.
        final byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while (true) {
            int n = is.read(buffer);
            if (n == -1) {
                break;
            }
            bos.write(buffer, 0, n);
        }
        byte[] raw = bos.toByteArray();
        bos.close();
        is.close();
        return raw;
    }

    public static int[] parseInts(final String text, final String regex) {
        // Each piece must parse as an int, or NumberFormatException is thrown. split drops
        // trailing empty pieces, so "1,2," with "," gives [1, 2], but a leading separator gives an
        // empty first piece that fails to parse.
        String[] array = text.split(regex);
        int[] values = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = Integer.parseInt(array[i]);
        }
        return values;
    }

    public static int[][] a(final int[][] matrix, final int n) {
        // Only arrays with exactly two rows are accepted. The result has one row per source
        // column, rotated counter-clockwise: [[1,2,3],[4,5,6]] becomes [[3,6],[2,5],[1,4]].
        if (matrix == null || matrix.length != 2) {
            throw new IllegalArgumentException("The array must be two-dimension array.");
        }
        int[][] target = (int[][]) Array.newInstance(int.class, matrix[0].length, matrix.length);
        rotateCounterClockwise(matrix, target);
        return target;
    }

    // Rotation in degrees from the EXIF orientation of a JPEG file.
    public static int getExifRotation(String path, String mime) {
        int degrees = 0;
        // Only JPEG files are read; any other mime type, or an empty path, gives 0.
        if (!TextUtils.isEmpty(path) && "image/jpeg".equalsIgnoreCase(mime)) {
            try {
                ExifInterface ei = new ExifInterface(path);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Each mirrored tag takes the angle of the plain rotation it is grouped with:
                // transverse 90, vertical flip 180, transpose 270. Horizontal flip matches no case
                // and stays 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        break;
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        degrees = 270;
                        break;
                }
            } catch (IOException e) {
                // no exif info here.
            }
        }
        return degrees;
    }

    // Decodes the EXIF thumbnail or the file, whichever gives the wider bitmap.
    private static Bitmap decodeExifThumbOrFile(String path, int maxSize, int maxSampledSize) {
        // A null path, or a file ExifInterface cannot open, gives null.
        if (path != null) {
            byte[] thumbData = null;
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(path);
                String make = ei.getAttribute(ExifInterface.TAG_MAKE);
                thumbData = ei.getThumbnail();
            } catch (IOException e) {
                return null;
            }
            // Two temp BitmapFactory.Options: optionsThumb and options.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            final BitmapFactory.Options optionsThumb = new BitmapFactory.Options();
            Bitmap bitmap = null;
            int thumbBitmapWidth = 0;
            // Reads only the embedded thumbnail's bounds and works out the width it would have
            // after sampling.
            if (thumbData != null) {
                // 1.Only for decoding thumbData size.
                optionsThumb.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length, optionsThumb);

                optionsThumb.inSampleSize = computeSampleSize(optionsThumb, maxSize, -1);
                thumbBitmapWidth = optionsThumb.outWidth / optionsThumb.inSampleSize;
            }

            // 2.Only for decoding path size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = computeSampleSize(options, maxSize, -1);

            int bitmapWidth = options.outWidth / options.inSampleSize;

            // The source with the wider sampled width is decoded, and a tie goes to the thumbnail.
            // Example: a 160-wide thumbnail with maxSize 320 keeps factor 1 and width 160; a
            // 4000x3000 file gets factor 16 and width 250, so the file is decoded.
            if (thumbData == null || thumbBitmapWidth < bitmapWidth) {
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            } else {
                optionsThumb.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length, optionsThumb);
            }
            return bitmap;
        }
        return null;
    }

    // Localized message for a status code.
    public static String statusMessage(int statusCode) {
        // A locale's default text is kept for any code not listed in its switch.
        String content = "Network unstable.";
        // Only an exact zh-CN locale uses this table; zh-TW and other Chinese locales fall through
        // to English.
        if (isZhCn()) {
            content = "您的网络不稳定";
            switch (statusCode) {
                case 100:
                    content = "未知错误";
                    break;
                case 101:
                    content = "错误接口";
                    break;
                case 102:
                    content = "用户未登录";
                    break;
                case 103:
                    content = "请求方式错误";
                    break;
                case 104:
                    content = "输入参数错误";
                    break;
                case 105:
                    content = "没有权限操作";
                    break;
                case 201:
                    content = "相册不存在";
                    break;
                case 1000:
                    content = "网络错误";
                    break;
                case 202:
                    content = "相册所属非当前登录用户";
                    break;
                case 203:
                    content = "相册名已存在";
                    break;
                case 204:
                    content = "相册名太长";
                    break;
                case 205:
                    content = "超出相册上限1000张";
                    break;
                case 301:
                    content = "图片上传失败";
                    break;
                case 302:
                    content = "图片不存在";
                    break;
                case 303:
                    content = "图片不在同一相册";
                    break;
                case 304:
                    content = "图片所属非当前登录用户";
                    break;
                case 305:
                    content = "图片格式错误";
                    break;
                case 306:
                    content = "图片文件太大";
                    break;
                case 307:
                    content = "图片文件为空";
                    break;
                case 308:
                    content = "图片名不合法";
                    break;
                case 309:
                    content = "存储空间不足";
                    break;
                case 1002:
                    content = "本地文件已删除";
                    break;
            }
        } else if (isKoKr()) {
            // Only the exact ko-KR locale reaches this table.
            content = "인터넷 연결 오류";
            switch (statusCode) {
                case 100:
                    content = "알 수 없는 오류";
                    break;
                case 101:
                    content = "연결 오류";
                    break;
                case 102:
                    content = "오프라인 상태";
                    break;
                case 103:
                    content = "요청방식 오류";
                    break;
                case 104:
                    content = "파라미터 오류";
                    break;
                case 105:
                    content = "조작 권한이 없습니다";
                    break;
                case 201:
                    content = "사진첩이 존재하지 않습니다";
                    break;
                case 1000:
                    content = "인터넷 오류";
                    break;
                case 202:
                    content = "해당 유저의 사진첩이 아닙니다";
                    break;
                case 203:
                    content = "사진첩 이름이 이미 존재합니다";
                    break;
                case 204:
                    content = "사진첩 이름 글자수 초과";
                    break;
                case 205:
                    content = "사진 수량 제한 1000장 초과";
                    break;
                case 301:
                    content = "사진 업로드 실패";
                    break;
                case 302:
                    content = "존재하지 않는 사진입니다";
                    break;
                case 303:
                    content = "사진이 같은 사진첩에 존재하지 않습니다";
                    break;
                case 304:
                    content = "해당 유저의 사진이 아닙니다";
                    break;
                case 305:
                    content = "사진 형식 오류";
                    break;
                case 306:
                    content = "사진 파일 크기 초과";
                    break;
                case 307:
                    content = "사진 파일이 비어있습니다";
                    break;
                case 308:
                    content = "알맞지 않은 사진명입니다";
                    break;
                case 309:
                    content = "저장공간 부족";
                    break;
                case 1002:
                    content = "로컬 파일이 이미 삭제되었습니다";
                    break;
            }
        } else {
            // Every locale other than zh-CN and ko-KR uses these English texts, starting from the
            // default set above.
            switch (statusCode) {
                case 100:
                    content = "Unknown error.";
                    break;
                case 101:
                    content = "Interface error.";
                    break;
                case 102:
                    content = "Please sign in first.";
                    break;
                case 103:
                    content = "Request mode error.";
                    break;
                case 104:
                    content = "Input parameter error.";
                    break;
                case 105:
                    content = "No operation permission.";
                    break;
                case 201:
                    content = "The album doesn't exist.";
                    break;
                case 1000:
                    content = "Network error.";
                    break;
                case 202:
                    content = "No operation permission.";
                    break;
                case 203:
                    content = "This album is already existed.";
                    break;
                case 204:
                    content = "The name is too long.";
                    break;
                case 205:
                    content = "The maximization is 1000.";
                    break;
                case 301:
                    content = "Upload failed.";
                    break;
                case 302:
                    content = "The photo doesn't exist.";
                    break;
                case 303:
                    content = "The photos don't belong to the same album.";
                    break;
                case 304:
                    content = "No operation permission.";
                    break;
                case 305:
                    content = "Picture format error.";
                    break;
                case 306:
                    content = "The photo is too large.";
                    break;
                case 307:
                    content = "Photo damaged.";
                    break;
                case 308:
                    content = "Characters forbidden.";
                    break;
                case 309:
                    content = "Insufficient space.";
                    break;
                case 1002:
                    content = "Local file deleted.";
                    break;
            }
        }
        return content;
    }

    public static String getPushChannelId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // null when no channel id has been stored.
        String pushId = prefs.getString("push_channel_id", null);
        return pushId;
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defaultValue);
    }
    /**
     * Generate MD5Sum for a String.
     *
     * @param src
     * @return
     */
    public static String md5Hex(String src) {
        byte[] bmd5 = null;
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            // A null src throws NullPointerException. Both checked failures return null instead of
            // throwing.
            bmd5 = digest.digest(src.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Produces 32 lower-case hex digits, padding each byte below 16 with a leading '0'.
        StringBuilder sb = new StringBuilder(bmd5.length << 1);
        for (int i = 0; i < bmd5.length; i++) {
            if ((0xFF & bmd5[i]) < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(0xFF & bmd5[i]));
        }

        return sb.toString();

    }

    /**
     * Delete image from database by image path.
     *
     * @param imgPath
     * @param context
     */
    public static void deleteImageByPath(String imgPath, Context context) {
        // Does nothing when no row matches the path; any exception from the lookup or the delete
        // is printed and swallowed.
        try {
            String imgId = findImageIdByPath(context, imgPath);

            if (!TextUtils.isEmpty(imgId)) {
                deleteImageById(imgId, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static int[] copyOf(int[] array) {
        // A new array of the same length with every element copied; a null array throws.
        int[] target = new int[array.length];
        for (int j = 0; j < array.length; j++) {
            target[j] = array[j];
        }
        return target;
    }

    // Rotation in degrees from the EXIF orientation of the file.
    public static int getExifRotation(String filepath) {
        ExifInterface exif;
        try {
            int rotationDegrees = 0;
            exif = new ExifInterface(filepath);
            // A missing tag reads as -1, which matches none of the checks and gives 0, as do the
            // mirrored tags.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    -1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationDegrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationDegrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationDegrees = 270;
            }
            return rotationDegrees;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    public static Bitmap loadFullSize(String path, Context context) {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only bounds are read here, to find the longer side, which is then passed as both limits
        // so the image loads at full size.
        BitmapFactory.decodeFile(path, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int maxSideLength = Math.max(originalWidth, originalHeight);
        try {
            bmp = ImageFile.loadImage(context,
                    Uri.fromFile(new File(path)), maxSideLength, maxSideLength);
        } catch (final OutOfMemoryError e) {
            // Out of memory, a missing file or a loader failure all give null.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OtherException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public static String getPushUserId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String pushId = prefs.getString("push_user_id", null);
        return pushId;
    }

    /**
     * Statistics are sent only when the context is non-null and the string resource isn't "false"
     * in any case; the same check guards statOnResume(Context) and statOnPause(Context).
     */
    public static void onEvent(Context context, String eventId, String label) {
        // The switch is a string resource, so statistics are turned off by setting it to "false"
        // in any case.
        if (context != null && !"false".equalsIgnoreCase(context.getString(R.string.statistics_switch))) {
            // statistics
            LogUtils.i("java_bing", "event_id:" + eventId + ",label:" + label);
            com.baidu.mobstat.StatService.onEvent(context, eventId, label);
        }
    }

    public static void checkNotEmpty(String arg, String name) {
        // Rejects null and the empty string alike.
        if (TextUtils.isEmpty(arg)) {
            throw new IllegalArgumentException("Argument '" + name + "' cannot be null or empty");
        }
    }

    /**
     * Parse URL query parameters into a key-value bundle.
     *
     * @param query the query string to parse
     * @return a dictionary bundle of keys and values
     */
    public static Bundle parseQuery(String query) {
        Bundle b = new Bundle();
        if (query != null) {

            String array[] = query.split("&");
            for (String parameter : array) {
                // A pair with no '=' is stored with an empty value and a pair with more than one
                // '=' is skipped; a later duplicate key overwrites an earlier one. Example:
                // "a=1&b&c=2=3" gives a:"1", b:"".
                String v[] = parameter.split("=");
                try {
                    if (v.length == 2) {
                        // URLDecoder turns '+' into a space and decodes %xx escapes; a malformed
                        // escape throws IllegalArgumentException out of this method, since only
                        // the encoding error is caught.
                        b.putString(URLDecoder.decode(v[0], "UTF-8"),
                                URLDecoder.decode(v[1], "UTF-8"));
                    } else if (v.length == 1) {
                        b.putString(URLDecoder.decode(v[0], "UTF-8"), "");
                    }
                } catch (UnsupportedEncodingException exception) {
                    // shouldn't happen
                }
            }
        }

        return b;
    }

    // Whether push app id, channel id and user id are all stored.
    public static boolean hasPushIds(Context context) {
        // All three stored values (channel id, user id and push app id) must be non-empty.
        boolean isOk = !TextUtils.isEmpty(getPushChannelId(context)) && !TextUtils.isEmpty(getPushUserId(context));
        String appId = getPrefString(context, "push_appid", null);
        if (!isOk || TextUtils.isEmpty(appId)) {
            isOk = false;
        }
        return isOk;
    }

    /**
     * Parse the URL and extract the query and fragment parameters.
     *
     * @return Bundle
     */
    public static Bundle parseUrl(String url) {
        Bundle b = null;
        try {
            // Every "fbconnect" in the string is replaced with "http" so that URL accepts it; a
            // null url throws NullPointerException.
            url = url.replace("fbconnect", "http");
            URL u = new URL(url);

            b = parseQuery(u.getQuery());
            // Fragment values are merged after query values, so a key in both keeps the fragment's
            // value. A malformed URL gives an empty bundle.
            b.putAll(parseQuery(u.getRef()));
        } catch (MalformedURLException e) {
            b = new Bundle();
        }
        return b;
    }

    public static void unmuteStreams(Context context) {
        // Unmutes the system, music and notification streams.
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        manager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
    }

    public static boolean isApi9() {
        // Each of these API checks is true on the named release and on every later one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return true;
        }
        return false;
    }

    public static void statOnResume(Context context) {
        if (context != null && !"false".equalsIgnoreCase(context.getString(R.string.statistics_switch))) {
            com.baidu.mobstat.StatService.onResume(context);
        }
    }

    public static boolean isApi11() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return true;
        }
        return false;
    }

    public static void statOnPause(Context context) {
        if (context != null && !"false".equalsIgnoreCase(context.getString(R.string.statistics_switch))) {
            com.baidu.mobstat.StatService.onPause(context);
        }
    }

    public static boolean isApi14() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        }
        return false;
    }

    // Maximum image size for the device.
    public static int getMaxImageSize() {
        // The large-screen check comes first, so such devices get 1600 at any API level.
        if (DeviceOrientation.isLargeScreen()) {
            return 1600;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return 1280;
        }
        return 800;
    }

    /**
     * Needs an exact language-country match; en-GB gives false here, as zh-TW does in isZhCn() below.
     */
    public static boolean isEnUs() {
        Locale locale = Locale.getDefault();
        return "en-US".equals(String.format("%s-%s", locale.getLanguage(), locale.getCountry()));
    }

    public static boolean isZhCn() {
        Locale locale = Locale.getDefault();
        return "zh-CN".equals(String.format("%s-%s", locale.getLanguage(), locale.getCountry()));
    }

    public static boolean isKoKr() {
        Locale locale = Locale.getDefault();
        return "ko-KR".equals(String.format("%s-%s", locale.getLanguage(), locale.getCountry()));
    }

    public static String photoFrameShopCheckNewKey() {
        // The key carries the version tag, so a new tag gives a fresh key and flags stored under
        // the old one are not found.
        return "photoFrameShopCheckNew_" + AppInitializer.getVersionTag();
    }
    public static String materialHotTipShowKey() {
        return "materialHotTipShow_" + AppInitializer.getVersionTag();
    }
    public static boolean isExternalStorageMounted() {
        // Only a fully mounted state counts; read-only mounted storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
