/*
 * Loads the image to edit from the launching Activity's intent, and saves edited or copied images
 * to the app's save directory. The context, load listener, default decode size, exif data and
 * source path are static and shared by every instance, and setContext must receive an Activity
 * before openMainImage, which casts it. openMainImage picks the source, reads its exif, starts a
 * background decode and shows a progress dialog; onFileLoaded later dismisses the dialog and
 * forwards the result to the listener. The static save overloads write a bitmap or copy a file,
 * and saveAsync runs one FileSaveTask at a time.
 */
package com.baidu.supercamera.expertedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.garrilix.lib.file.ExifInfo;
import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.file.SDCardFullException;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.BaiduCameraApplication;
import com.baidu.supercamera.R;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 文件存取控制类
 */
public class FileControl extends ImageBase {
    private static final String EXTRA_DATA = "ImageUri";
    private static Context mContext;
    private static FileControl$OnMainImageLoadedListener mOnMainImageLoadedListener;
    private static int mDefaultWidth;
    private static int mDefaultHeight;
    /**
     * Exif of the current source image; the save overloads pass it to ImageBase when writing.
     */
    static ExifInfo exif = null;
    /**
     * Path of the last opened source, or null before a load or when the uri gave no path.
     */
    private static String mPath = null;
    private FileSaveTask mSaveTask;
    private ProgressDialog mProgressDialog = null;
    FileControl$OnSaveListener mOnSaveListener = null;
    int start_mode;

    public FileControl() {
    }

    /**
     * Writes the static default size, so it affects every instance's later loads.
     */
    public FileControl(int width, int height) {
        setDefaultSize(width, height);
    }

    public static void setContext(Context mContext) {
        FileControl.mContext = mContext;
    }

    public static void setOnMainImageLoadedListener(final FileControl$OnMainImageLoadedListener listener) {
        mOnMainImageLoadedListener = listener;
    }

    public static void setDefaultSize(int defaultWidth, int defaultHeight) {
        mDefaultWidth = defaultWidth;
        mDefaultHeight = defaultHeight;
    }

    public static ExifInfo getExif() {
        return exif;
    }

    public static String getFileName() {
        return getFileNameFromPath(mPath);
    }

    /**
     * Returns the app name plus "_" and the first suffix from 1 with no matching .jpg or .png in the
     * save directory. For example, with _1 and _2 present it gives "<app>_3". The name is not reserved.
     */
    public static String getNewFileName(boolean is_pwcamera_temp) {
        // 生成新的文件名
        String strAppName = StoragePaths.getAppName();
        if (!is_pwcamera_temp) {
            AppConfig.getSaveFormat();
        }
         int suffix = 1;
         while (isFileExsit(strAppName + "_" + suffix,0) || isFileExsit(strAppName + "_" + suffix,1)) {
         suffix++;
         }
         return strAppName + "_" + suffix;
    }

    /**
     * 根据给定的文件名判断文件是否存在
     *
     * @param filename
     */
    public static boolean isFileExsit(String filename, int fileType) {
        String file_full_name = "";
        // Type 1 means .png and type 0 means .jpg.
        if (fileType == 1) {
            file_full_name = StoragePaths.getSaveDir() + "/" + filename + ".png";
        } else if (fileType == 0) {
            file_full_name = StoragePaths.getSaveDir() + "/" + filename + ".jpg";
        }
        File file = new File(file_full_name);
        return file.exists();
    }

    public static Uri save(Context context) throws OtherException, SDCardFullException {
        // 直接生成图片文件Uri
        String time = String.valueOf(System.currentTimeMillis());
        // Named from the current time in milliseconds rather than by the numbered scheme, and
        // saved at quality 100.
        String _fileName = "IMG_" + time;

        Uri uri = (new ImageBase(exif)).saveImageByDefaultType(context, ScreenControl.getSingleton()
                .getGroundImageBitmap(), StoragePaths.getSavePath(context), _fileName, 100);
        OperationQueue.getSingleton().setSavedFlag(true, uri);
        return uri;
    }

    public static Uri save(Context context, Bitmap bitmap) throws OtherException, SDCardFullException {
        String strAppName;
        strAppName = StoragePaths.getAppName();

         int suffix = 1;
         // Only names in the configured save format are checked for clashes.
         while (isFileExsit(strAppName + "_" + String.valueOf(suffix), AppConfig.getSaveFormat())) {
         suffix++;
         }
         String curPath = strAppName + "_" + String.valueOf(suffix);

         ImageBase ib = new ImageBase(exif);
         // Uses the configured quality, unlike the timestamp overload's fixed 100.
         return ib.saveImageByDefaultType(context, bitmap, StoragePaths.getSavePath(context), curPath,
                 AppConfig.getSaveQuality());
    }

    /**
     * Copies the file behind uri to a new name in the save directory, keeping its extension.
     * Returns null when the storage card is full or the uri cannot be mapped to a file.
     */
    public static Uri save(Context context, Uri uri) throws IOException {
        if (isSdcardFull()) {
            SdcardFullDialog sdDialog = new SdcardFullDialog(context);
            sdDialog.show();
            return null;
        }
        File f;
        try {
            // File(URI) accepts only file-scheme uris, so content uris throw
            // IllegalArgumentException and reach the general catch below.
            URI u = new URI(uri.toString());
            f = new File(u);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            try {
                // Falls back to resolving the uri to a filesystem path and building a file uri
                // from it; any failure there returns null.
                String realPath = getRealPathFromUri(context, uri);
                Uri _uri = Uri.fromFile(new File(realPath));
                URI u = new URI(_uri.toString());
                f = new File(u);
            } catch (URISyntaxException ee) {
                return null;
            } catch (Exception ee) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String realPath = getRealPathFromUri(context, uri);
                Uri _uri = Uri.fromFile(new File(realPath));
                URI u = new URI(_uri.toString());
                f = new File(u);
            } catch (Exception ee) {
                return null;
            }
        }
        String filePath = f.getAbsolutePath();

        // The extension kept includes the dot; a path without a dot keeps no extension.
        int dotIndex = filePath.lastIndexOf(".");
        String postfix = dotIndex >= 0 ? filePath.substring(dotIndex, filePath.length()) : "";
        // The camera's temporary file is recognized by its fixed path, and the match is passed to
        // getNewFileName as a flag.
        boolean isTemp = (filePath.equals(StoragePaths.getTempDir() + "/PhotoWonderCamera.tmp"));
        File targetFile = new File(StoragePaths.getSaveDir(), getNewFileName(isTemp) + postfix);
        Uri targetUri = Uri.fromFile(targetFile);

        // The chosen name is free only for .jpg and .png, so a file with another extension may
        // already exist and is replaced.
        if (targetFile.exists()) {
            targetFile.delete();
        }

        InputStream is = new FileInputStream(f);
        try {
            OutputStream os = new FileOutputStream(targetFile);
            try {
                byte buf[] = new byte[1024 * 10];
                int count;
                // read returns -1 at the end, which stops the loop; the nested finally blocks
                // close both streams even when copying throws.
                while ((count = is.read(buf)) > 0) {
                    os.write(buf, 0, count);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
        OperationQueue.getSingleton().setSavedFlag(true, targetUri);
        return targetUri;
    }

    public void onFileLoaded(int loadFlag, Bitmap bitmap) {
        try {
            // Any dismiss failure is swallowed so the listener is still notified.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }

        if (mOnMainImageLoadedListener != null) {
            mOnMainImageLoadedListener.onMainImageLoaded(loadFlag, bitmap);
        }
    }

    public void openMainImage(Handler handler) {
        openMainImage(handler, false);
    }

    // 打开启动文件
    public void openMainImage(Handler handler, boolean fromLauncher) {
        openMainImage(handler, fromLauncher, true);
    }

    // 打开启动文件
    public void openMainImage(Handler handler, boolean fromLauncher, boolean showProgress) {
        // mContext must be the Activity whose intent carries the image.
        Intent intent = ((Activity) mContext).getIntent();

        boolean flag_bitmap = intent.getBooleanExtra("getBitmapFromApplication", false);
        LogUtils.e("YTL", "flag_bitmap = " + flag_bitmap);
        // The application already holds the bitmap, so its exif is taken and cleared on the
        // application so it is not picked up again, and the handler gets message 2 with arg1 0
        // instead of a file load.
        if (flag_bitmap) {
            BaiduCameraApplication bca = (((BaiduCameraApplication) ((Activity) mContext).getApplication()));
            exif = bca.getExifInfo();
            bca.setExifInfo((ExifInfo) null);
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        } else {
            Uri uri;
            // The source uri is looked up in EXTRA_STREAM, then the ImageUri extra, then the
            // intent data.
            if ((uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)) == null) {
                uri = intent.getParcelableExtra(EXTRA_DATA);
            }
            if (uri == null) {
                uri = intent.getData();
            }

            if (uri != null) {

                String uri_path = uri.toString();
                // File uris give their path directly; other schemes are resolved through
                // getRealPathFromUri.
                if (uri_path.startsWith("file")) {
                    mPath = uri.getPath();
                } else {
                    mPath = getRealPathFromUri(mContext, uri);
                }

                // Recorded on ScreenControl before the null check, so it can be null.
                ScreenControl.getSingleton().saveByRowPath = mPath;

                if (mPath != null) {
                    // 获取和更新exif
                    exif = ExifUtils.getFileExifInfo(mPath);

                    // The background decode gets the handler, the default size, the pwcamera extra
                    // and fromLauncher.
                    openImageBackground(mContext, uri, mDefaultWidth, mDefaultHeight, handler,
                            intent.getBooleanExtra("pwcamera", false), fromLauncher);
                    if (showProgress) {
                        try {
                            // Shown after the load starts and cannot be cancelled; if it cannot be
                            // shown, the Activity is finished.
                            mProgressDialog = ProgressDialog.show(mContext,
                                    mContext.getString(R.string.loading_dialog_title),
                                    mContext.getString(R.string.loading_dialog_message), true, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((Activity) mContext).finish();
                        }
                    }
                } else {
                    // FILE_PATH_NOT_EXIST means the uri gave no path and URI_NOT_EXSIT means there
                    // was no uri. Both pass a null bitmap.
                    onFileLoaded(ImageBase.FILE_PATH_NOT_EXIST, null);
                }
            } else {
                onFileLoaded(ImageBase.URI_NOT_EXSIT, null);
            }
        }
    }

    public boolean saveAsync(Context mContext, Uri uri, Object effect, FileControl$OnSaveListener listener) {
        // The listener field is replaced before the check, even when no new task starts.
        mOnSaveListener = listener;
        // A new task starts only when none exists or the last one is not running; otherwise false
        // is returned and nothing starts.
        if (mSaveTask == null || mSaveTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The task receives this controller and runs with the context, uri and effect as its
            // parameters.
            mSaveTask = (FileSaveTask) new FileSaveTask(this).execute(mContext, uri, effect);
            return true;
        }
        return false;
    }
}
