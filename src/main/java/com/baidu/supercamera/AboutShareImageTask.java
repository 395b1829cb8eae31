/*
 * Loads a QR code PNG from the app's assets and hands the decoded bitmap to onProgressUpdate,
 * which shows it in the activity's qrCodeView. It then copies the same asset bytes to a share file
 * in the save directory and passes that file's Uri to the activity's share helper. doInBackground
 * only runs saveQrCodeImage. Any resource or I/O error is printed and ends the task with a null
 * result; an early error also means nothing is shared.
 */
package com.baidu.supercamera;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.utils.ManagedAsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示、保存并分享关于页的二维码图片
 */
final class AboutShareImageTask extends ManagedAsyncTask {

    /**
     * 关于页面
     */
    private AboutActivity activity;

    /**
     * constructor
     *
     * @param activity AboutActivity
     */
    private AboutShareImageTask(AboutActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * constructor
     *
     * @param activity AboutActivity
     * @param ignored  not used
     */
    AboutShareImageTask(AboutActivity activity, byte ignored) {
        // The byte argument only selects this package-visible overload, which delegates to the
        // private constructor.
        this(activity);
    }

    /**
     * save qr code to external.
     *
     * @return 分享结果返回null
     */
    private Void saveQrCodeImage() {
        InputStream is = null;
        FileOutputStream fosfrom = null;
        try {
            is = activity.getResources().getAssets()
                    .open("raw/ic_about_qrcode.png");
            // A null bitmap from an undecodable asset is still published; onProgressUpdate filters
            // it out.
            publishProgress(new Bitmap[]{BitmapFactory.decodeStream(is)});

            fosfrom = new FileOutputStream(StoragePaths.getSaveDir()
                    + "/wondercamerashare.jpg");
            final byte[] bt = new byte[1024 * 1024];
            int c;
            // Decoding has already consumed the stream, so it is reset before the copy; if reset
            // throws, the IOException skips both the copy and the share.
            is.reset();
            while ((c = is.read(bt)) > 0) {
                fosfrom.write(bt, 0, c);
            }
            is.close();
            fosfrom.flush();
            fosfrom.close();

            // Sharing starts only after the file has been fully written, flushed and closed.
            activity.shareHelper.shareImage(Uri.fromFile(new File(StoragePaths.getSaveDir()
                    + "/wondercamerashare.jpg")));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the paths where an exception left a stream open.
            closeQuietly(is);
            closeQuietly(fosfrom);
        }

        return null;
    }

    /**
     * close a stream, ignoring errors.
     *
     * @param c stream, may be null
     */
    private static void closeQuietly(final Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * do in background, show qr code.
     *
     * @param params null
     * @return 分享结果返回null
     */
    @Override
    protected final Object doInBackground(final Object[] params) {
        return saveQrCodeImage();
    }

    /**
     * on qr code image loaded.
     *
     * @param progress bitmap
     */
    @Override
    protected final void onProgressUpdate(final Object[] progress) {
        Bitmap[] result;
        result = (Bitmap[]) progress;

        // Guards against an empty array or a failed decode, so the view keeps its current image.
        if (result.length > 0 && result[0] != null) {
            activity.qrCodeView.setImageBitmap(result[0]);
        }
    }
}
