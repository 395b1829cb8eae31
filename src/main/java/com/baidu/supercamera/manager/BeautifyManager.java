/*
 * Turns captured or imported photos into saved files, behind one shared instance from
 * getSingleTon. add() puts BeautifyInfo jobs on a queue guarded by LOCK, and starts a WorkerThread
 * with this manager when none exists. process() handles one job by its mode and filter label: it
 * renames the temp capture to its original name, draws a frame, sticker or time mark on a decoded
 * bitmap and saves it, or builds a save task whose writing may be queued on a SaveThread. Bitmaps
 * come from the in-memory JPEG bytes or from the file, mirrored for flipped shots and rotated by
 * screen orientation; output names are the input path without its extension plus a FileSuffix
 * suffix. finish() cancels pending work, deletes its files and drops the instance, so later
 * callers must fetch a new one.
 */
package com.baidu.supercamera.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.file.ImageFile;
import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.file.SDCardFullException;
import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.RealsizeFilter;
import cn.garrilix.lib.filters.realsize.RSLineFilter;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.aidlinterface.RunningTaskChecker;
import com.baidu.supercamera.album.DateUtils;
import com.baidu.supercamera.album.ScanController;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.module.CameraDevice;
import com.baidu.supercamera.utils.FileUtils;
import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.water.material.MaterialInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

/**
 * The static fields (context, exit flag, locks, texture size) are shared by every instance;
 * finish() nulls mContext and the static instance reference but leaves the locks and mAppExit as
 * they are.
 */
public class BeautifyManager implements RunningTaskChecker{

    private static final String TAG = "BeautifyManager";
    /**
     * Created lazily by getSingleTon and set back to null by finish(), after which the next
     * getSingleTon call builds a fresh instance with empty state.
     */
    private static BeautifyManager mBeautifyManager = null;
    /**
     * Holds the application context of whatever context was passed in, never the caller's own
     * context; null after finish() until getSingleTon runs again.
     */
    static Context mContext = null;
    /**
     * Told when processing ends through notifyAllProcessingFinished; finish() sets it to null.
     */
    OnProcessingListener mOnProcessingListener = null;
    /**
     * Created on the first save that appendSaveBean queues, and kept until finish() cancels its
     * tasks and drops it.
     */
    SaveThread mSaveThread = null;
    /**
     * Started by add() when null; finish() asks it for the path it still holds so that file can be
     * deleted.
     */
    WorkerThread mWorkerThread = null;

    /**
     * Guards mProcessingQueue in add, finish, isSelfThumbTaskRuning and the count getters; any new
     * access to the queue should hold it too.
     */
    final static Object LOCK = new Object();
    /**
     * process() calls notifyAll on this monitor after each camera job once no mode 2 job is left
     * in the queue.
     */
    final static Object LOCK_SELF = new Object();
    final static Object LOCK_SMOOTH = new Object();

    /**
     * Starting text size for the timestamp mark; getMarkPaint shrinks or grows from it to fit the
     * picture width.
     */
    private float mSmallFontSize = 24;
    /**
     * Longest edge, in pixels, that saveGPUProcessBitmap keeps without downscaling on API 14 and
     * above.
     */
    private static int mTextureSize = 2048;
    /**
     * Set by setAppExit and reset to false on every getSingleTon call.
     */
    static boolean mAppExit = false;
    /**
     * Pending BeautifyInfo jobs in arrival order; the list is raw, so items are cast back to
     * BeautifyInfo when read. Null after finish() until add() recreates it.
     */
    LinkedList mProcessingQueue = new LinkedList();
    /**
     * Cleared by finish() before the queue is drained; the worker thread receives this instance in
     * its constructor.
     */
    boolean mWorkerFlag = true;
    /**
     * Set true when add() starts a worker and false in finish(); ifCanRemoveMidPhoto only asks the
     * save thread while it is true.
     */
    boolean mIsRunning = false;
    /**
     * Long-edge limit for thumbnails, read once per instance from Utility.getMaxImageSize();
     * process() compares each job's target size with it.
     */
    final int THUMB_SIZE = Utility.getMaxImageSize();

    private final String smoothLabel = "bmopi";

    private BeautifyManager() {
        mPhotoViewerListener = null;
    }

    /**
     * Only getSingleTon creates instances; the context passed here is replaced by its application
     * context.
     */
    private BeautifyManager(Context cx) {
        mPhotoViewerListener = null;
        mContext = cx.getApplicationContext();
        LogUtils.d(TAG, "BeautifyManager(Context cx)");
    }

    /**
     * Reuses the existing instance, so the context argument only matters when the instance or the
     * static context is missing. Each call also clears mAppExit, so a call after setAppExit marks
     * the app as running again.
     */
    public synchronized static BeautifyManager getSingleTon(Context cx) {
        if (null == mBeautifyManager) {
            mBeautifyManager = new BeautifyManager(cx);
        }
        if (mContext == null) {
            mContext = cx.getApplicationContext();
        }
        mAppExit = false;
        return mBeautifyManager;
    }

    /**
     * Tears the manager down and returns how many jobs were dropped: tasks cancelled on an active
     * save thread, jobs still queued, and one more if the worker held a path. For example, three
     * cancelled tasks, two queued jobs and one held path give 6. Every field is nulled, including
     * the singleton reference, so callers must get a new instance from getSingleTon.
     */
    public synchronized int finish() {
        int count = 0;
        // cancelAll is counted only when the thread is active; an inactive thread is simply
        // dropped.
        if (mSaveThread != null && mSaveThread.isActive()) {
            count += mSaveThread.cancelAll();
        }
        mSaveThread = null;

        if (null != mWorkerThread) {
            mWorkerFlag = false;
            synchronized (LOCK) {
                count += mProcessingQueue.size();

                // The file at info.path of each queued job is deleted, because the job is removed
                // from the queue here and never processed.
                while (!mProcessingQueue.isEmpty()) {
                    BeautifyInfo info = (BeautifyInfo) mProcessingQueue
                            .remove();
                    deleteImageFile(info.path);
                }
            }

            // takePath hands over the path the worker still holds; that file is deleted and
            // counted as one more dropped job.
            String remainPath = mWorkerThread.takePath();
            if (null != remainPath) {
                count += 1;
                deleteImageFile(remainPath);
            }
        }
        mWorkerThread = null;
        mIsRunning = false;
        LogUtils.d(TAG, "setOnProcessingListener,set null");
        mOnProcessingListener = null;
        // With the queue nulled, the count getters return 0 and add() must rebuild the queue.
        mProcessingQueue = null;
        mContext = null;
        mBeautifyManager = null;
        return count;
    }

    /**
     * Only sets the flag; the next getSingleTon call clears it again.
     */
    public void setAppExit() {
        mAppExit = true;
    }

    /**
     * Does nothing when no listener is set, including after finish().
     */
    public void notifyAllProcessingFinished(boolean result, boolean gotoSmooth) {
        if (null != mOnProcessingListener) {
            mOnProcessingListener.onProcessingFinished(result, gotoSmooth);
        }
    }

    public void setOnProcessingListener(OnProcessingListener listener) {
        LogUtils.d(TAG, "setOnProcessingListener");
        mOnProcessingListener = listener;
    }

    /**
     * Queues a job under LOCK and first recreates the queue if finish() nulled it. While a worker
     * exists, an info already in the queue (by equals) is not added twice. With no worker, the job
     * is added without that check and a new WorkerThread is started with this manager.
     */
    public void add(BeautifyInfo info) {
        synchronized (LOCK) {
            if (mProcessingQueue == null) {
                mProcessingQueue = new LinkedList();
            }
            if (null != mWorkerThread) {
                if (!(mProcessingQueue.contains(info))) {
                    mProcessingQueue.add(info);
                }
            } else {
                mProcessingQueue.add(info);
                mWorkerThread = new WorkerThread(this);
                mWorkerThread.start();
                mIsRunning = true;
            }
        }
    }

    /**
     * Turns one job into saved files and returns the path to report, which is empty or null when
     * nothing was produced. Jobs from third parties go to processFromThird. Camera jobs are
     * switched on info.mode, and any exception is printed and swallowed, so the finally block
     * still removes a failed result file and wakes LOCK_SELF waiters.
     */
    final String process(BeautifyInfo info) {
        Utility.logTrace("func process");
        String returnPath = "";
        if (info.fromThird) {
            returnPath = processFromThird(info);
        } else {
            // Carries path and success to the finally block; only cases that set success to true
            // keep their output file.
            ResultHolder result = new ResultHolder();
            try {
                boolean originalNeedSaved = false;

                // Modes 0, 2 and 31 share one branch; 1 and 50, 5 and 111 have their own; any
                // other mode leaves the result untouched.
                switch (info.mode) {
                case 0:
                case 2:
                case 31:

                    // With the original label no filter is applied: only the capture itself, with
                    // any frame or sticker, is written.
                    if ("original".equals(info.label)) {
                        if (info.flip) { //如果是镜像一定有一张镜像的原图需要保存
                            String tmpPathString = saveFlipOriginalSyncWithMark(info,
                                    info.keepOriginal);

                            returnPath = tmpPathString;
                        } else { //正常情况下,保存原图(如果需要保存的话)和重命名临时文件
                            MaterialInfo material = info.material;
                            // Its result decides whether anything is written in the branch for no
                            // mirroring; it is given both the path and the JPEG bytes.
                            boolean saveResult = CameraDevice.checkFile(info.path, info.jpegData);

                            if (material != null
                                    && (material.frame != null || material.sticker != null)) {
                                // With a frame or sticker and keepOriginal, the temp file is first
                                // renamed to its original name so the plain copy stays.
                                // saveFlipOriginalSyncWithMark, called with saveNew false, then
                                // writes only the decorated version beside it. Without
                                // keepOriginal the .tmp file is read and then removed below.
                                if (info.keepOriginal) {
                                    info.path = renameTMPtoOriginal(getNewFile(info.path));
                                }
                                if (saveResult) {
                                    String tmpPathString = saveFlipOriginalSyncWithMark(info, false);
                                    returnPath = tmpPathString;
                                }
                            } else {
                                if (saveResult) {
                                    // A plain capture with no decoration: renaming the .tmp file,
                                    // with its orientation kept, is the whole job.
                                    returnPath = renameTMPtoOriginal(getNewFile(info.path));
                                }
                            }
                        }
                        //删除残留的临时文件
                        if (!TextUtils.isEmpty(info.path) && info.path.endsWith(".tmp")) {
                            CameraDevice.removeFile(info.path);
                        }
                    } else {
                        // The mode selects the save task; each one is an OriginalSaveBean, so the
                        // original can be prepared and written through it.
                        OriginalSaveBean saveTask = null;
                        if (info.mode == 0) {
                            saveTask = new IntelligentSaveTask(this, info);
                        } else if (info.mode == 2) {
                            saveTask = new SelfSaveTask(this, info);
                        } else if (info.mode == 31) {
                            saveTask = new FoodSceneSaveTask(this, info);
                        } else {
                            saveTask = new FoodSceneSaveTask(this, info);
                        }

                        // Longest edge the saved picture should have; it is compared with
                        // THUMB_SIZE to decide how the original is handled.
                        int targetSize = getTargetSizeLongerEage(info);

                        // When originalNeedSaved is true, appendSaveBean queues the task on the
                        // save thread; when false, the original is prepared now and written
                        // inline. Modes 2 and 31, and mode 0 with a frame, sticker or deferSave,
                        // go to the thread only when the target exceeds THUMB_SIZE; plain mode 0
                        // without deferSave always goes there. For example, a target of 3264
                        // against a THUMB_SIZE of 2048 is queued, while a target of 2048 is
                        // handled inline.
                        if (info.mode != 0) {
                            if (targetSize > THUMB_SIZE) {
                                originalNeedSaved = true;
                            } else {
                                originalNeedSaved = false;
                            }
                        } else {
                            MaterialInfo material = info.material;

                            if (material != null
                                    && (material.frame != null || material.sticker != null)) {
                                if (targetSize > THUMB_SIZE) {
                                    originalNeedSaved = true;
                                } else {
                                    originalNeedSaved = false;
                                }
                            } else {
                                if (info.deferSave) {
                                    if (targetSize > THUMB_SIZE) {
                                        originalNeedSaved = true;
                                    } else {
                                        originalNeedSaved = false;
                                    }
                                } else {
                                    originalNeedSaved = true;
                                }
                            }
                        }

                        // In the inline case the original is prepared before the saved path is
                        // read; appendSaveBean calls prepareOriginal again when keepOriginal is
                        // set.
                        if (!originalNeedSaved) {
                            saveTask.prepareOriginal();
                        }
                        // 通过saveTask获取结果
                        returnPath = saveTask.getSavedPath();

                        appendSaveBean(saveTask, originalNeedSaved);
                    }

                    // A non-empty path counts as success. When the original was handled inline and
                    // is kept, the reported path becomes the original file's name (the prefix plus
                    // the ORIGINAL or FLIP suffix) instead of the filtered one, as long as that
                    // name is not empty.
                    if (!TextUtils.isEmpty(returnPath)) {
                        result.path = returnPath;
                        if (!originalNeedSaved && info.keepOriginal
                                && !"original".equals(info.label)) {
                            returnPath = getOriginalPathFromBeautifyInfo(info);

                            if (!TextUtils.isEmpty(returnPath)) {
                                result.path = returnPath;
                            }
                        }
                        result.success = true;
                    } else {
                        result.path = "";
                        result.success = false;
                    }
                    break;

                case 1:
                case 50:
                    // A live filter picked: the capture is saved through it, as a poster is.
                    if (!TextUtils.isEmpty(info.label) && !"original".equals(info.label)) {
                        // Success depends only on save() leaving a non-empty outputPath.
                        PosterSaveBean filterTask = new PosterSaveBean(this, info);
                        filterTask.save();
                        result.path = filterTask.outputPath;
                        result.success = !TextUtils.isEmpty(result.path);
                    } else if (info.flip) {
                        // No copy is made: copyInfo is the same object, so anything NormalSaveTask
                        // changes on it is also seen through info.
                        BeautifyInfo copyInfo = info;
                        NormalSaveTask it = new NormalSaveTask(this, copyInfo);
                        it.save();
                        // Success is judged by whether FileUtils.getFilePath finds the prefix plus
                        // the flip suffix; for example /d/IMG_1.tmp is checked as /d/IMG_1
                        // followed by FILENAME_POST_SUFFIX_FLIP.
                        String path = getPathPreContent(info.path);
                        String savePathString = path + FileSuffix.FILENAME_POST_SUFFIX_FLIP;

                        if (!TextUtils.isEmpty(FileUtils.getFilePath(savePathString))) {
                            result.path = savePathString;
                            result.success = true;
                        } else {
                            result.path = "";
                            result.success = false;
                        }
                    } else {
                        // A capture with no filter and no mirroring: renaming the temp file is the
                        // whole job, and it always counts as success.
                        info.path = renameTMPtoOriginal(getNewFile(info.path));
                        result.path = info.path;
                        result.success = true;
                    }
                    break;
                case 5:
                    // Poster mode writes nothing, and the result stays unsuccessful, when
                    // checkFile fails.
                    boolean saveResult = CameraDevice.checkFile(info.path, info.jpegData);
                    if (saveResult) {
                        PosterSaveBean saveTask = new PosterSaveBean(this, info);

                        saveTask.save();
                        result.path = saveTask.outputPath;
                        result.success = true;
                        if (TextUtils.isEmpty(result.path)) {
                            result.success = false;
                        }
                    }
                    break;
                case 111:
                    // Handed to the save thread every time; success is reported at once with a
                    // null path, so the finally block deletes nothing and the caller gets null.
                    PhotoWonderSaveTask wonderSaveTask = new PhotoWonderSaveTask(this, info);
                    appendSaveBean(wonderSaveTask, true);
                    result.path = null;
                    result.success = true;
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // deleteImageFile ignores null and empty paths, so failed cases that never set a
                // path do nothing here.
                if (!result.isSuccess()) {
                    deleteImageFile(result.path);
                }

                // Checked after every camera job, success or not, so anything waiting on LOCK_SELF
                // wakes once no mode 2 job is queued.
                if (!isSelfThumbTaskRuning()) {
                    synchronized (LOCK_SELF) {
                        LOCK_SELF.notifyAll();
                    }
                }
            }

            returnPath = result.path;
        }
        return returnPath;
    }

    /**
     * Handles a job from an external image. The task picked by mode produces the output, and
     * complete() is told 0 for a non-empty path and 1 for an empty one. The input file at
     * info.path is then deleted in both cases.
     */
    private String processFromThird(BeautifyInfo info) {
        Utility.logTrace("func profromthird");
        String outputPathString = "";
        SaveBean task = null;

        switch (info.mode) {
        case 0:
            task = new IntelligentSaveTask(this, info);
            break;

        case 1:
        case 50:
            task = new NormalSaveTask(this, info);
            break;

        case 2:
            task = new SelfSaveTask(this, info);
            break;
        case 5:
            task = new PosterSaveBean(this, info);
            break;
        case 31:
            task = new FoodSceneSaveTask(this, info);
            break;
        case 111:
            task = new PhotoWonderSaveTask(this, info);
            break;
        default:
            break;
        }

        outputPathString = task.getOutputPath();

        if (TextUtils.isEmpty(outputPathString)) {
            task.complete(outputPathString, 1);
        } else {
            task.complete(outputPathString, 0);
        }
        deleteImageFile(info.path);
        return outputPathString;
    }

    // 保存原图；有边框或贴纸时另存一张叠加素材后的图片
    final String saveFlipOriginalSyncWithMark(BeautifyInfo info, boolean saveNew) {
        // Returns the saved path, or an empty string on an empty info.path or any exception. With
        // no material, the picture is written to the prefix plus the FLIP or ORIGINAL suffix, with
        // the time mark when info.markInfo is set. With a frame or sticker it goes to the prefix
        // plus the BEAUTIFY suffix, and when saveNew is set the undecorated bitmap is first
        // written to the FLIP or ORIGINAL name.
        Utility.logTrace("func savefliporiginal");
        String returnPath = "";
        if (info.path == null || "".equals(info.path)) {
            returnPath = "";
        } else {
            String sourcePathString = info.path;
            String path = getPathPreContent(info.path);
            String savePathString = path + (info.flip ? FileSuffix.FILENAME_POST_SUFFIX_FLIP : FileSuffix.ORIGINAL);

            Bitmap resultBitmap = null;
            try {
                // The JPEG bytes are decoded only when the source path resolves to nothing and
                // checkFile also fails; otherwise the file is read at full size and mirrored if
                // info.flip.
                if (TextUtils.isEmpty(FileUtils.getFilePath(sourcePathString))
                        && !CameraDevice.checkFile(info.path, info.jpegData)) {
                    resultBitmap = getGpuBitmapSample(info, 1);
                } else {
                    resultBitmap = getScaleSizeBitmapSampleFromFile(sourcePathString, info.flip, 1);
                }
                // EXIF is read from the source once and reused by every save of this job.
                if (info.exifInfo == null) {
                    info.exifInfo = ExifUtils.getFileExifInfo(info.path);
                }
                MaterialInfo sticker = info.material;
                if (sticker == null || (sticker.frame == null && sticker.sticker == null)) {
                    returnPath = savePathString;
                    // mark recycles the bitmap it receives when it draws a mark, so only its
                    // return value may be used afterwards.
                    resultBitmap = mark(resultBitmap, info.markInfo);
                } else {
                    if (saveNew) {
                        ImageSaver.save(mContext, resultBitmap, savePathString,
                                AppConfig.getSaveQuality(), AppConfig.getSaveFormat(), info.exifInfo,
                                true);
                    }

                    String pre = getPathPreContent(info.path);
                    returnPath = pre + FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY;

                    resultBitmap = addMaterial(info, resultBitmap,
                            info.screenOrientation, false);
                }
                ImageSaver.save(mContext, resultBitmap, returnPath, AppConfig.getSaveQuality(),
                        AppConfig.getSaveFormat(), info.exifInfo, true);
                // The bitmap is recycled only after the last save that uses it.
                if (null != resultBitmap) {
                    resultBitmap.recycle();
                }

            } catch (Exception e) {
                e.printStackTrace();
                returnPath = "";
            }
        }
        return returnPath;
    }

    /**
     * Null when no save thread exists.
     */
    public SaveBean getSaveCurrentBean() {
        SaveBean current = null;
        if (null != mSaveThread) {
            current = mSaveThread.getCurrentTask();
        }
        return current;
    }

    /**
     * With isSync true the bean is queued on the save thread; on first use the thread is created,
     * given the bean, and only then started. With isSync false the original is written inline when
     * keepOriginal is set, using saveOriginalFileWhenIOE if prepareOriginal returns false. A .tmp
     * input is then deleted.
     */
    private void appendSaveBean(SaveBean bean, boolean isSync) {
        BeautifyInfo info = bean.info;
        if (isSync) {
            LogUtils.d(TAG, "save pic path appendSaveBean now");
            if (mSaveThread == null) {
                mSaveThread = new SaveThread(this);
                mSaveThread.enqueue(bean);
                mSaveThread.start();
            } else {
                mSaveThread.enqueue(bean);
            }
        } else {
            boolean b = false;
            if (bean instanceof OriginalSaveBean) {
                OriginalSaveBean originalBean = (OriginalSaveBean) bean;
                if (info.keepOriginal) {
                    b = originalBean.prepareOriginal();
                    LogUtils.d(TAG, "info.saveOriginal");
                    if (b) {
                        originalBean.writeOriginal();
                    } else {
                        saveOriginalFileWhenIOE(info);
                    }
                }
            }
            // Any path containing .tmp anywhere is treated as the temp capture and deleted once
            // the inline save is done.
            if (!TextUtils.isEmpty(info.path) && info.path.contains(".tmp")) {
                deleteImageFile(info.path);
            }
        }
    }

    /**
     * Removes a regular file and then updates the media index; null, empty and missing paths and
     * directories are skipped.
     */
    final void deleteImageFile(String path) {
        if (null != path) {
            File delFile = getNewFile(path);
            if (delFile != null && delFile.exists() && delFile.isFile()) {
                delFile.delete();
                try {
                    // After a deletion, an empty id from Utility.findImageIdByPath triggers a rescan of the path, and
                    // any other id sends the path to Utility.deleteImageByPath. Errors in this step are ignored, since
                    // the file is already gone.
                    String imageId = Utility.findImageIdByPath(mContext, path);
                    if (TextUtils.isEmpty(imageId)) {
                        ScanController scanController = ScanController.getInstance(mContext);
                        scanController.startScan(path);
                    } else {
                        Utility.deleteImageByPath(path, mContext);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Both names are built by appending to path, so /d/IMG_1 gives /d/IMG_1_tmpsave.jpg as the
     * temp file and /d/IMG_1 plus the BEAUTIFY suffix (BEAUTIFY_FLIP when isFliped) as the final
     * file. Exceptions in either step are ignored.
     */
    final void deleteTempFile(String path, boolean isFliped) {
        String tmpDelpath = path + "_tmpsave.jpg";
        String orginalpath = path + (isFliped ? FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY_FLIP : FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
        try {
            // While a viewer shows the temp file, the file stays on disk and the viewer is only
            // told to switch to the final path; otherwise the switch is broadcast and the temp
            // file deleted.
            if (mPhotoViewerListener != null && mPhotoViewerListener.isPathShowing(tmpDelpath)) {
                mPhotoViewerListener.notifyRefresh(tmpDelpath, orginalpath);
            } else {
                sendBroadCast(tmpDelpath, orginalpath);
                deleteImageFile(tmpDelpath);
            }
        } catch (Exception e) {
        }

        try {
            // The final file is scanned only if it exists and Utility.findImageIdByPath returns no id for it.
            String imageId = Utility.findImageIdByPath(mContext, orginalpath);
            if (TextUtils.isEmpty(imageId)) {
                if (!TextUtils.isEmpty(FileUtils.getFilePath(orginalpath))) {
                    ImageFile.fileScan(mContext, orginalpath, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    //根据摄像头设置返回拍照尺寸图片的width和height（长边在前）
    public static int[] getCameraPicSize(boolean isFlip) {
        // A setting without an 'x' gives a square default: 1080 when Utility.isApi14() is true,
        // else 1024. Otherwise both sides are parsed, so "2448x3264" and "3264x2448" both give
        // {3264, 2448}; parts that are not numbers throw NumberFormatException.
        String pictureSetting = AppConfig.getPictureSizeSetting(isFlip);
        int index = pictureSetting.indexOf('x');
        int[] widthAndHeight;
        if (index == -1) {
            if (Utility.isApi14()) {
                widthAndHeight = new int[] { 1080, 1080 };
            } else {
                widthAndHeight = new int[] { 1024, 1024 };
            }
        } else {
            int firstNum = Integer.parseInt(pictureSetting.substring(0, index));
            int secondNum = Integer.parseInt(pictureSetting.substring(index + 1));
            if (firstNum > secondNum) {
                widthAndHeight = new int[] { firstNum, secondNum };
            } else {
                widthAndHeight = new int[] { secondNum, firstNum };
            }
        }
        return widthAndHeight;
    }

    /**
     * Returns null, not a File, for a null or empty path, so callers check for null.
     */
    final File getNewFile(String path) {
        File newFile = null;
        if (!TextUtils.isEmpty(path)) {
            newFile = new File(path);
        }
        return newFile;
    }

    /**
     * Increases the scale until inWidth fits within (scale + 1) * targetSize, starting from 2 for
     * thumbnails whose target exceeds THUMB_SIZE. For inWidth 3264 and target 1024: 3264 > 2048
     * gives 2, 3264 > 3072 gives 3, and 3264 <= 4096 stops at 3. BitmapFactory rounds inSampleSize
     * down to a power of two, so 3 decodes at half size.
     */
    private int getSampleScale(int inWidth, int targetSize, boolean isThumb) {
        int scale = 1;
        if (isThumb && THUMB_SIZE < targetSize) {
            scale = 2;
        }
        while (inWidth > (scale + 1) * targetSize) {
            scale++;
        }
        return scale;
    }

    /**
     * Mode 30 uses a fixed 1920 on API 14 and above and 960 below; every other mode takes element
     * 0 of FilterSaveManager.getTargetPicSize for the flip flag and mode.
     */
    final int getTargetSizeLongerEage(BeautifyInfo info) {
        int size = 0;
        if (info.mode == 30) {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 14) {
                size = 1920;
            } else {
                size = 1920 / 2;
            }
        } else {
            size = FilterSaveManager.getTargetPicSize(info.flip, info.mode)[0];
        }
        return size;
    }

    /**
     * Decodes info.jpegData as ARGB_8888 at the given sample size and mirrors it when info.flip.
     * It rotates by info.jpegRotation only in the cases chosen by info.screenOrientation below; a
     * null decode is returned as null.
     */
    private Bitmap getGpuBitmapSample(BeautifyInfo info, int sampleSize)
            throws FileNotFoundException, OtherException {
        Bitmap targetBitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inDither = true;
        opts.inSampleSize = sampleSize;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        targetBitmap = BitmapFactory.decodeByteArray(info.jpegData, 0, info.jpegData.length, opts);
        if (info.flip) {
            targetBitmap = ImageProcessUtils.flip(targetBitmap, true);
        }
        if (targetBitmap != null) {
            int angle = info.jpegRotation;
            LogUtils.d(TAG, String.format("Screen orientation is %d, jpeg rotation is %d",
                    (info.screenOrientation + 1) * 90, info.jpegRotation));
            int w, h;
            w = targetBitmap.getWidth();
            h = targetBitmap.getHeight();
            boolean flag = false;
            // Orientations 0 and 2 rotate only landscape decodes (w > h) and store true in
            // remmber_rotate_beautify. Orientation 1 ignores the shape and rotates only if that
            // stored flag is true. Any other value never rotates. This code only ever writes the
            // flag as true.
            switch (info.screenOrientation) {
            case 0:
                if (w > h) {
                    angle = info.jpegRotation;
                    flag = true;
                    AppConfig.setBooleanSetting("remmber_rotate_beautify",
                            flag);
                } else {
                    flag = false;
                }
                break;
            case 1:
                if (AppConfig
                        .getBooleanSetting("remmber_rotate_beautify", false)) {
                    angle = info.jpegRotation;
                    flag = true;
                } else {
                    flag = false;
                }
                break;
            case 2:
                if (w > h) {
                    angle = info.jpegRotation;
                    flag = true;
                    AppConfig.setBooleanSetting("remmber_rotate_beautify",
                            flag);
                } else {
                    flag = false;
                }
                break;
            default:
                break;
            }
            // A mirrored image turns the other way, so the angle is reversed: 90 becomes 270 and 0
            // becomes 360.
            if (info.flip) {
                angle = 360 - angle;
            }
            if (flag) {
                LogUtils.d(TAG, String.format("w  is %d, h is %d", w, h));
                LogUtils.d(TAG, String.format("angle  is %d", angle));
                targetBitmap = ImageProcessUtils.rotate(targetBitmap, angle);
            }
        }
        return targetBitmap;
    }

    /**
     * Builds the job's bitmap with its longer side fitting the target size, which is THUMB_SIZE
     * when isThumb. External images are loaded from info.path within a targetSize square and only
     * mirrored. Camera captures are sample-decoded from info.jpegData, scaled down, mirrored or
     * copied, and rotated as in getGpuBitmapSample; in orientation 1 a device whose Build.MODEL
     * equals the listed string also rotates.
     */
    final Bitmap getTargetSizeBitmapSample(BeautifyInfo info, boolean isThumb)
            throws OtherException, FileNotFoundException {
        Bitmap targetBitmap = null;
        int targetSize = getTargetSizeLongerEage(info);
        if (info.fromThird) {
            targetBitmap = ImageFile.loadImage(mContext, Uri.fromFile(getNewFile(info.path)),
                    targetSize, targetSize);
            if (info.flip) {
                targetBitmap = ImageProcessUtils.flip(targetBitmap, true);
            }
        } else {
            if (isThumb) {
                targetSize = THUMB_SIZE;
            }
            LogUtils.d(TAG, "long eade is :" + targetSize);
            int decodeSize = 0;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The long size from the setting is capped by the JPEG's real width, read by a decode
            // of the bounds only; an outWidth of -1, which BitmapFactory reports when it cannot
            // read the header, keeps the setting value.
            decodeSize = FilterSaveManager
                    .getLongSizeFromSetting(info.flip, info.mode);
            opts.inJustDecodeBounds = true; //only need size message 
            BitmapFactory.decodeByteArray(info.jpegData, 0, info.jpegData.length, opts);
            if (opts.outWidth != -1 && opts.outWidth < decodeSize) {
                decodeSize = opts.outWidth;
            }
            opts.inJustDecodeBounds = false;
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The sample size is worked out from that capped width, not from the longer side.
            opts.inSampleSize = getSampleScale(decodeSize, targetSize, isThumb);
            LogUtils.d(TAG, String.format("decode size %d,%d,scale value is %d", decodeSize,
                        targetSize, opts.inSampleSize));
            if (!info.fromThird) {
                targetBitmap = BitmapFactory.decodeByteArray(info.jpegData, 0,
                        info.jpegData.length, opts);
                int sw = targetBitmap.getWidth();
                int sh = targetBitmap.getHeight();
                // Uses the larger of the two side ratios to the target. For example, a 1632x1224
                // decode with target 1024 gives 1.59 and 1.20, so 1.59 is passed to
                // ImageFile.scaleBitmap; at 1.0 or below no scaling happens.
                float scaleValue = 1.0f * sw / targetSize;
                float tmpScale = 1.0f * sh / targetSize;
                if (scaleValue < tmpScale) {
                    scaleValue = tmpScale;
                }
                LogUtils.d(TAG, String.format("scale bitmap is %f", scaleValue));
                if (scaleValue > 1.0f) {
                    targetBitmap = ImageFile.scaleBitmap(targetBitmap, scaleValue);
                }
                LogUtils.d(TAG, String.format("scale bitmap size is %d,%d",
                        targetBitmap.getWidth(), targetBitmap.getHeight()));
                if (info.flip) {
                    targetBitmap = ImageProcessUtils.flip(targetBitmap, true);
                } else {
                    // copy with true returns a mutable bitmap, so later Canvas drawing on it is
                    // allowed; decoded bitmaps are immutable by default.
                    targetBitmap = targetBitmap.copy(targetBitmap.getConfig(), true);
                }
            } else {
                File file = getNewFile(info.path);
                if (file == null) {
                    return null;
                }
                targetBitmap = ImageFile.loadImage(mContext, Uri.fromFile(file), targetSize,
                        targetSize);
                if (info.flip) {
                    targetBitmap = ImageProcessUtils.flip(targetBitmap, true);
                }
            }
            int angle = info.jpegRotation;
            LogUtils.d(TAG, String.format("Screen orientation is %d, jpeg rotation is %d",
                    (info.screenOrientation + 1) * 90, info.jpegRotation));
            if (targetBitmap != null) {
                int w = targetBitmap.getWidth();
                int h = targetBitmap.getHeight();
                boolean flag = false;
                switch (info.screenOrientation) {
                case 0:
                    if (w > h) {
                        angle = info.jpegRotation;
                        flag = true;
                        AppConfig.setBooleanSetting(
                                "remmber_rotate_beautify", flag);
                    } else {
                        flag = false;
                    }
                    break;
                case 1:
                    // Unlike getGpuBitmapSample, a device whose Build.MODEL equals this string
                    // always rotates in orientation 1, whatever the stored flag says.
                    if (AppConfig.getBooleanSetting(
                            "remmber_rotate_beautify", false)
                            || "SCH-N719".equals(Build.MODEL)) {
                        angle = info.jpegRotation;
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
                case 2:
                    if (w > h) {
                        angle = info.jpegRotation;
                        flag = true;
                        AppConfig.setBooleanSetting(
                                "remmber_rotate_beautify", flag);
                    } else {
                        flag = false;
                    }
                    break;
                default:
                    break;
                }
                if (info.flip) {
                    angle = 360 - angle;
                }
                if (flag) {
                    LogUtils.d(TAG, String.format("w  is %d, h is %d,angle  is %d", w, h, angle));
                    targetBitmap = ImageProcessUtils.rotate(targetBitmap, angle);
                }

            }
        }
        return targetBitmap;
    }

    /**
     * Reads the file's bounds, divides the longer side by sampleSize and loads the image within
     * that square, mirrored when flip. For example, a 3264x2448 file with sampleSize 2 is
     * requested within 1632x1632. Returns null when getNewFile gives no file.
     */
    public Bitmap getScaleSizeBitmapSampleFromFile(String path, boolean flip, int sampleSize)
            throws FileNotFoundException, OtherException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int size = Math.max(opts.outWidth, opts.outHeight);
        Bitmap targetBitmap = null;
        size = size / sampleSize;
        LogUtils.d(TAG, "getScaleSizeBitmapSampleFromFile opts_size is" + size);
        File file = getNewFile(path);
        if (null == file) {
            return null;
        }
        targetBitmap = ImageFile.loadImage(mContext, Uri.fromFile(file), size, size);
        if (flip) {
            targetBitmap = ImageProcessUtils.flip(targetBitmap, true);
        }
        return targetBitmap;
    }

    /**
     * True only for an existing file of zero length; null or missing paths give false.
     */
    final boolean isEmptyFile(String path) {
        boolean result = false;
        if (null != path) {
            File file = new File(path);
            if (file.exists() && file.length() == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Broadcasts sd_card_io_error only when the card is reported unavailable and a context is set;
     * passing true does nothing.
     */
    final void sendBroadCastWhenIOE(boolean sdCardAvaiable) {
        if (!sdCardAvaiable && null != mContext) {
            mContext.sendBroadcast(new Intent("sd_card_io_error"));
        }
    }

    /**
     * Applies the realsize filter named "rs" + label directly from the input file to outPath, with
     * a time-mark poster when one is built. On success it copies the input's orientation to the
     * output, mirrored when flip. Synchronized on the instance, so only one such save runs at a
     * time per manager; an empty label becomes "original".
     */
    final synchronized boolean saveByRow(boolean flip, String label, Uri inputFileUri,
            String outPath, int jpegDegree, boolean showMark) {
        LogUtils.d(TAG, "SaveByRow camera jpegDegree = " + jpegDegree);
        // Turns the camera degree into a file degree: 90 gives 0, 180 gives 90 and 270 gives 180.
        // A flip mirrors it as 180 minus that, so 90 becomes 180 and 270 becomes 0.
        int fileDegree = jpegDegree - 90;
        LogUtils.d(TAG, "SaveByRow file jpegDegree = " + fileDegree);
        if (flip) {
            fileDegree = 180 - fileDegree;
            LogUtils.d(TAG, "SaveByRow flip! File jpegDegree after flip : " + fileDegree);
        }
        LogUtils.d(TAG, "func saveByRow");
        Utility.logTrace("start pro by row");
        boolean result = false;
        String inPath = ImageFile.getRealPathFromUri(mContext, inputFileUri);
        if (TextUtils.isEmpty(label)) {
            label = "original";
        }
        Bitmap poster = null;
        try {
            // Any failure while building the mark is ignored and leaves poster null, so the filter
            // then runs without it.
            poster = markByRow(inPath, flip, ImageFile.getImageOrientation(mContext, inputFileUri),
                    showMark);
        } catch (Exception e) {
        }
        String rsLabel = "rs" + label;

        int[] degree = null;
        if (flip) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inPath, opts);
            // The rotate flag is set only for file degrees 0 or 180 on a landscape source, read by
            // a decode of the bounds only.
            boolean ifRotate = fileDegree == 180 || fileDegree == 0 ? ((opts.outWidth > opts.outHeight) ? true
                    : false) : false;

            // The array passed to the filter holds the mirror marker (RSLineFilter.NEED_FLIP, or 0
            // when not flipped), the rotate flag and the file degree; the rsfliphorizontal filter
            // gets no array at all.
            degree = new int[] { RSLineFilter.NEED_FLIP, ifRotate ? 1 : 0, fileDegree };

            if (rsLabel.equals("rsfliphorizontal")) {
                degree = null;
            }
            RealsizeFilter filter = FilterFactory.createRealsizeFilter(mContext, rsLabel);
            if (poster != null) {
                filter.setPoster(poster);
                filter.setPosterRange(0.9f, 1, 0.6f, 1);
            }

            result = filter.apply(mContext, inPath, outPath, degree);

        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inPath, opts);
            boolean ifRotate = fileDegree == 180 || fileDegree == 0 ? ((opts.outWidth > opts.outHeight) ? true
                    : false) : false;

            degree = new int[] { 0, ifRotate ? 1 : 0, fileDegree };

            RealsizeFilter filter = FilterFactory.createRealsizeFilter(mContext, rsLabel);
            if (poster != null) {
                filter.setPoster(poster);
                filter.setPosterRange(0.9f, 1, 0.6f, 1);
            }

            result = filter.apply(mContext, inPath, outPath, degree);
        }

        LogUtils.d(TAG, String.format("RsLabel:%s,inPath:%s,outPath:%s,result is %s", rsLabel,
                inPath, outPath, String.valueOf(result)));
        Utility.logTrace("pro by row:"
                + String.format("RsLabel:%s,inPath:%s,outPath:%s,result is %s",
                        rsLabel, inPath, outPath, String.valueOf(result)));
        // Failures are only logged through LogStoreUtils; the orientation step runs only after a
        // successful apply.
        if (!result) {
            LogStoreUtils.storeInfo("", "",
                    String.format("save by row error label is %s", rsLabel));
        } else {
            int imageOrientation = ImageFile.getImageOrientation(mContext,
                    inputFileUri);
            if (flip) {
                imageOrientation = RealsizeFilter
                        .getFilpOrientation(imageOrientation);
            }
            ImageFile.setFileOrientation(mContext, outPath, 0,
                    imageOrientation);
        }
        return result;
    }

    /**
     * Scans the queue under LOCK for any job with mode 2; a null queue after finish() counts as
     * none.
     */
    final boolean isSelfThumbTaskRuning() {
        boolean result = false;
        synchronized (LOCK) {
            LinkedList queue = mProcessingQueue;
            if (null != queue) {
                for (int i = 0; i < queue.size(); i++) {
                    if (((BeautifyInfo) queue.get(i)).mode == 2) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps screen orientation codes 0, 1 and 2 to 90, 180 and 270 degrees; any other value gives
     * 0.
     */
    public int getRealScreenOrientation(int orientation) {
        int angle = 0;
        switch (orientation) {
        case 0:
            angle = 90;
            break;
        case 1:
            angle = 180;
            break;
        case 2:
            angle = 270;
            break;
        default:
            break;
        }
        return angle;
    }

    /**
     * Draws the job's sticker or, when there is none, its frame onto the picture. The sticker is
     * drawn into resultBitmap itself, which must be mutable, and that same object is returned. The
     * frame is drawn over a new copy, and the copy is returned instead. When the frame lookup
     * gives nothing, resultBitmap is returned unchanged.
     */
    public Bitmap addMaterial(BeautifyInfo info, Bitmap resultBitmap,
            int screenOrientation, boolean showMark) {

        // Rotation for overlays on landscape pictures: codes 0, 1 and 2 give 0, 90 and 180
        // degrees, and any other code gives -90.
        screenOrientation = getRealScreenOrientation(screenOrientation) - 90;
        if (info.material.sticker != null) {
            int l = info.material.sticker.left;
            int b = info.material.sticker.bottom;
            int r = info.material.sticker.right;
            int t = info.material.sticker.top;
            int w = info.material.sticker.refWidth;
            int h = info.material.sticker.refHeight;
            int targetWidth = resultBitmap.getWidth();
            int targetHeight = resultBitmap.getHeight();
            // Sticker edges as fractions of the reference size it was placed on; for example, a
            // left of 180 on a reference 720 wide is 0.25.
            float left = 1.0f * l / w;
            float right = 1.0f * r / w;
            float top = 1.0f * t / h;
            Bitmap bitMap = null;
            // A file sticker is decoded at full size, and its source file is deleted afterwards
            // when deleteSourceFile is set. Decode errors, including OutOfMemoryError, are printed
            // and leave no sticker drawn.
            if (info.material.sticker.fromFile) {
                try {
                    bitMap = getScaleSizeBitmapSampleFromFile(
                            info.material.sticker.filePath, false, 1);
                    if (bitMap != null) {
                        if (info.material.sticker.filePath != null) {
                            File tmp = new File(info.material.sticker.filePath);
                            if (tmp.exists() && info.material.deleteSourceFile) {
                                tmp.delete();
                            }
                        }
                    }
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (OtherException e) {
                    e.printStackTrace();
                }
            } else {
                bitMap = info.material.sticker.bitmap;
            }
            if (bitMap != null) {
                // Landscape picture: the sticker is turned by the adjusted angle and placed with
                // getRectFFromOrientation, whose scales divide the target width by the reference
                // height and the target height by the reference width.
                if (targetWidth > targetHeight) {
                    bitMap = ImageProcessUtils.rotate(bitMap, screenOrientation);
                    RectF temp = getRectFFromOrientation(w, h,
                            info.screenOrientation, 1.0f * targetWidth / h,
                            1.0f * targetHeight / w, l, t, r, b);
                    Canvas cv = new Canvas(resultBitmap);
                    if (resultBitmap != null) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        cv.drawBitmap(bitMap, null, temp, paint);
                    }
                } else {
                    // Portrait picture: the box spans the sticker's left-to-right fraction of the
                    // width, starting at its top fraction, and its height keeps the sticker
                    // bitmap's aspect ratio while the bottom edge is ignored. For a 1440x2560
                    // target with fractions 0.25, 0.75 and top 0.25, and a 400x200 sticker, the
                    // box runs 360 to 1080 across and 640 to 1000 down.
                    float tb = targetWidth * right - targetWidth * left;
                    tb = bitMap.getHeight() * tb / bitMap.getWidth();
                    RectF target = new RectF(targetWidth * left, targetHeight * top, targetWidth
                            * right, targetHeight * top + tb);
                    // The sticker is scaled to the box first, and the scaled copy is recycled
                    // after drawing.
                    bitMap = scaleBitmap(bitMap, (int) target.width(), (int) target.height());
                    Canvas cv = new Canvas(resultBitmap);
                    if (bitMap != null) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        cv.drawBitmap(bitMap, null, target, paint);
                        bitMap.recycle();
                        bitMap = null;
                    }
                }
            }
        } else {
            // Frame path: the picture is drawn into a new bitmap of the same size and config, then
            // the frame is stretched over the full bounds, after being rotated when the picture is
            // landscape.
            BitmapDrawable bd = getFrameBitmapDrawable(info);
            if (bd != null) {
                int w = resultBitmap.getWidth();
                int h = resultBitmap.getHeight();
                Bitmap tempBitmap = Bitmap.createBitmap(w, h, resultBitmap.getConfig());
                Canvas canvas = new Canvas(tempBitmap);
                canvas.drawBitmap(resultBitmap, 0, 0, null);
                Paint paint = new Paint();
                paint.setAlpha(100);
                paint.setAntiAlias(true);
                if (w > h) {
                    Bitmap bitmap = bd.getBitmap();
                    bitmap = ImageProcessUtils.rotate(bitmap, screenOrientation);
                    BitmapDrawable frame = new BitmapDrawable(bitmap);
                    frame.setBounds(0, 0, w, h);
                    frame.draw(canvas);
                } else {
                    bd.setBounds(0, 0, w, h);
                    bd.draw(canvas);
                }
                return tempBitmap;
            }
        }
        return resultBitmap;
    }

    /**
     * Loads the frame from its file at full size in ARGB_8888, or from its resource id; returns
     * null when the material has no frame.
     */
    private BitmapDrawable getFrameBitmapDrawable(BeautifyInfo info) {
        BitmapDrawable bd = null;
        if (info.material.frame != null) {
            if (info.material.frame.isFromFile()) {
                String path = info.material.frame.getFilePath();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inDither = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inSampleSize = 1;
                Bitmap tmp = BitmapFactory.decodeFile(path, opts);
                bd = new BitmapDrawable(tmp);
            } else {
                int id = getResIdFromLabel(info);
                bd = (BitmapDrawable) mContext.getResources().getDrawable(id);
            }
        }
        return bd;
    }

    /**
     * Maps a sticker box, given as l, t, r, b on a refWidth x refHeight reference, onto the
     * rotated landscape picture. Code 1: left = refHeight - b, top = l, with the box height across
     * and its width down. Code 2: left = refWidth - r, top = refHeight - b. Code 3 sets top =
     * refWidth - r and keeps left at t. Negative offsets clamp to 0, and other codes give an
     * all-zero box. For l 100, t 200, r 300, b 400 on 720x1280, code 1 gives 880, 100, 1080, 300
     * before scaling.
     */
    private RectF getRectFFromOrientation(int refWidth, int refHeight,
            int screenOrientation, float widthScale, float heightScale, int... args) {
        int l = args[0];
        int t = args[1];
        int r = args[2];
        int b = args[3];
        int w = r - l;
        int h = b - t;
        int left = t;
        int right = 0;
        int top = 0;
        int bottom = 0;
        RectF rf = new RectF();
        switch (screenOrientation) {
        case 1: //正着
            left = refHeight - b;
            left = left < 0 ? 0 : left;

            right = left + h;
            top = l;
            bottom = l + w;
            break;
        case 2:
            left = refWidth - r;
            left = left < 0 ? 0 : left;
            top = refHeight - b;
            top = top < 0 ? 0 : top;

            right = left + w;
            bottom = top + h;
            break;
        case 3: //反着
            top = refWidth - r;
            top = top < 0 ? 0 : top;

            bottom = top + w;
            right = left + h;
            break;
        default:
            left = 0;
            break;
        }
        // 参考坐标系相对目标图旋转过，所以横向用heightScale，纵向用widthScale
        rf.left = 1.0f * left * heightScale;
        rf.top = 1.0f * top * widthScale;
        rf.right = 1.0f * right * heightScale;
        rf.bottom = 1.0f * bottom * widthScale;
        LogUtils.d(TAG, String.format("rectF is: %f,%f,%f,%f", rf.left,
                rf.top, rf.right, rf.bottom));
        return rf;
    }

    /**
     * Returns the frame's resource id when the frame is not file-based.
     */
    private int getResIdFromLabel(BeautifyInfo info) {
        int id = 0;
        if (!info.material.frame.isFromFile()) {
            id = info.material.frame.getResId();
        } else {
            // 默认边框资源
            id = 2130838673;
        }
        return id;
    }

    /**
     * Draws origin into a new ARGB_8888 bitmap of exactly newWidth x newHeight through a scale
     * matrix, so the aspect ratio is not kept; for example, 400x200 to 720x360 scales both axes by
     * 1.8. The origin is not recycled here, and a size of zero makes createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        Bitmap newBM = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleWidth = 1.0f * newWidth / origin.getWidth();
        float scaleHeight = 1.0f * newHeight / origin.getHeight();
        Matrix m = new Matrix();
        m.setScale(scaleWidth, scaleHeight, 0, 0);
        Canvas canvas = new Canvas(newBM);
        canvas.setMatrix(m);
        canvas.drawBitmap(origin, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG
                | Paint.ANTI_ALIAS_FLAG));
        return newBM;
    }

    /**
     * Writes the job's picture, limited to the texture size, to the prefix plus the BEAUTIFY
     * suffix and returns that path; returns an empty string if decoding gave nothing or saving
     * failed.
     */
    private String saveGPUProcessBitmap(BeautifyInfo info, OriginalSaveBean saveBean)
            throws OtherException, FileNotFoundException {
        String savePath = getPathPreContent(info.path) + FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY;
        int textureSize = mTextureSize;
        int picSize = getCameraPicSize(info.flip)[0];
        float scale;
        // On API 14 and above, pictures up to mTextureSize keep their size and larger ones shrink
        // to it; for example, a long edge of 3264 gives about 0.627. Below API 14 the long edge is
        // always scaled to 1024.
        if (Build.VERSION.SDK_INT >= 14) {
            if (textureSize >= picSize) {
                scale = 1.0f;
            } else {
                scale = (float) textureSize / picSize;
            }
        } else {
            scale = 1024.0f / picSize;
        }
        int oomRetry = 0;
        int decodeSize = 1;
        Bitmap resultBitmap = null;
        boolean retry = true;
        // 内存不足时加大采样率重试
        while (retry) {
            try {
                if (info.fromThird) {
                    resultBitmap = getScaleSizeBitmapSampleFromFile(info.path, info.flip, decodeSize);
                } else {
                    resultBitmap = getGpuBitmapSample(info, decodeSize);
                }
                if (resultBitmap == null) {
                    return "";
                }
                if (scale != 1.0f) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap,
                            (int) (resultBitmap.getWidth() * scale),
                            (int) (resultBitmap.getHeight() * scale), true);
                    // The source is recycled only when createScaledBitmap returned a different
                    // object.
                    if (scaledBitmap != resultBitmap && !resultBitmap.isRecycled()) {
                        resultBitmap.recycle();
                    }
                    resultBitmap = scaledBitmap;
                }
                retry = false;
            } catch (OutOfMemoryError oom) {
                // Sample sizes run 1, 2, 4, 8 and 16, with a GC hint between tries; the fifth
                // OutOfMemoryError is rethrown to the caller.
                oomRetry++;
                if (oomRetry >= 5) {
                    throw oom;
                }
                System.gc();
                decodeSize = decodeSize << 1;
            }
        }
        boolean saved;
        if (resultBitmap != null) {
            try {
                ImageSaver.save(mContext, resultBitmap, savePath, AppConfig.getSaveQuality(),
                        AppConfig.getSaveFormat(), info.exifInfo, true);
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
            // Recycled once a bitmap exists, whether or not it was saved.
            resultBitmap.recycle();
        } else {
            saved = false;
        }
        if (!saved) {
            savePath = "";
        }
        return savePath;
    }

    /**
     * Fallback writer for the original. It decodes info.jpegData with the same back-off on
     * OutOfMemoryError (sample 1, 2, 4, 8, 16, rethrowing on the fifth failure) and saves to the
     * prefix plus the FLIP or ORIGINAL suffix. A null decode returns without saving.
     */
    final void saveOriginalFileWhenIOE(BeautifyInfo info) {
        String path = getPathPreContent(info.path);
        String savePath = path + (info.flip ? FileSuffix.FILENAME_POST_SUFFIX_FLIP : FileSuffix.ORIGINAL);
        int decodeSize = 1;

        Bitmap resultBitmap = null;
        boolean retry = true;
        int oomRetry = 0;
        while (retry) {
            try {
                resultBitmap = getGpuBitmapSample(info, decodeSize);
                if (null != resultBitmap) {
                    retry = false;
                } else {
                    return;
                }
            } catch (OutOfMemoryError oom) {
                oomRetry++;
                if (oomRetry >= 5) {
                    throw oom;
                }
                System.gc();
                decodeSize = decodeSize << 1;
            } catch (FileNotFoundException e) {
                // A missing file or another decode error stops the loop with no bitmap, so nothing
                // is saved.
                e.printStackTrace();
                retry = false;
            } catch (OtherException e) {
                e.printStackTrace();
                retry = false;
            }
        }
        if (resultBitmap != null) {
            try {
                ImageSaver.save(mContext, resultBitmap, savePath,
                        AppConfig.getSaveQuality(), AppConfig.getSaveFormat(), info.exifInfo, true);

            } catch (OtherException e) {
                e.printStackTrace();
            } catch (SDCardFullException e) {
                e.printStackTrace();
                // Only a full card triggers the I/O error broadcast; OtherException is just
                // printed.
                sendBroadCastWhenIOE(false);
            }
        }
    }

    /**
     * Reads the orientation while the file still has its .tmp name, renames the file by replacing
     * ".tmp" with the ORIGINAL suffix (every occurrence in the absolute path), and writes that
     * orientation onto the new name.
     */
    final String renameTMPtoOriginal(File orginalImageFile) {
        Utility.logTrace("func renameTMPtoOriginal");
        String returnPath;
        int imageOrientation = ImageFile.getImageOrientation(mContext,
                Uri.fromFile(orginalImageFile));
        String newName = orginalImageFile.getAbsolutePath().replace(".tmp", FileSuffix.ORIGINAL);
        orginalImageFile.renameTo(new File(newName));
        returnPath = newName;
        ImageFile.setFileOrientation(mContext, returnPath,
                AppConfig.getSaveQuality(), imageOrientation);
        return returnPath;
    }

    /**
     * Chooses its source the same way as saveFlipOriginalSyncWithMark, but always writes the
     * time-marked picture to the prefix plus the FLIP suffix, with no frame or sticker. The file
     * source is always mirrored; the JPEG source follows info.flip. Returns the saved path, or an
     * empty string on failure.
     */
    final String saveFlipOriginalSync(BeautifyInfo info) {
        Utility.logTrace("func savefliporiginal");
        String returnPath = "";
        if (info.path == null || "".equals(info.path)) {
            returnPath = "";
        } else {
            String sourcePathString = info.path;
            String path = getPathPreContent(info.path);
            String savePathString = path + FileSuffix.FILENAME_POST_SUFFIX_FLIP;
            Bitmap resultBitmap = null;
            try {
                if (TextUtils.isEmpty(FileUtils.getFilePath(sourcePathString))
                        && !CameraDevice.checkFile(info.path, info.jpegData)) {
                    resultBitmap = getGpuBitmapSample(info, 1);
                } else {
                    resultBitmap = getScaleSizeBitmapSampleFromFile(sourcePathString, true, 1);
                }
                resultBitmap = mark(resultBitmap, info.markInfo);
                ImageSaver.save(mContext, resultBitmap, savePathString,
                        AppConfig.getSaveQuality(), AppConfig.getSaveFormat(), info.exifInfo, true);
                returnPath = savePathString;
                if (null != resultBitmap) {
                    resultBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                returnPath = "";
            }
        }
        return returnPath;
    }

    /**
     * With showMark, copies the picture into a new bitmap, draws the current date and time at the
     * bottom right and recycles the input, so callers must use only the return value. The baseline
     * sits at 29/30 of the height and the text ends w/30 from the right edge; for a 3000x2400
     * picture that is 2320 down and 100 from the right. Without showMark the same bitmap is
     * returned.
     */
    final Bitmap mark(Bitmap bitmap, boolean showMark) {
        Utility.logTrace("func mark");
        Bitmap result = bitmap;
        if (showMark) {
            String time_now = DateUtils.formatDateTime(System.currentTimeMillis());
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            result = Bitmap.createBitmap(w, h, bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            Paint p = new Paint();
            p.setDither(true);// 获取跟清晰的图像采样
            p.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, 0, 0, p);
            Paint mp = getMarkPaint(w, h);
            int bottom = h * 29 / 30;
            int right = (int) (w - w / 30 - mp.measureText(time_now));
            canvas.drawText(time_now, right, bottom, mp);
            if (null != bitmap) {
                bitmap.recycle();
                bitmap = null;
            }
            if (null != result) {
                Utility.logTrace("func mark over");
            }

        }
        return result;
    }

    /**
     * Opaque white fill text, sized to the width. It starts at mSmallFontSize, drops to 8 if the
     * timestamp is wider than a third of w, then grows one point at a time until the text is at
     * least a third of w. For w 3000 it stops at the first size measuring 1000 pixels or more.
     */
    private Paint getMarkPaint(int w, int h) {
        int a = 255;
        int r = 255;
        int g = 255;
        int b = 255;
        int color = Color.argb(a, r, g, b);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.9f);
        Typeface font = Typeface.DEFAULT;
        paint.setTypeface(font);
        paint.setTextSize(mSmallFontSize);
        float fontSize = mSmallFontSize;

        String time_now = DateUtils.formatDateTime(System.currentTimeMillis());

        float measureWidth = paint.measureText(time_now);

        if (measureWidth > w / 3) {
            fontSize = 8;
            paint.setTextSize(fontSize);
            measureWidth = paint.measureText(time_now);
        }

        while (measureWidth * 3 < w) {
            fontSize += 1;
            LogUtils.d(TAG, "fontSize is " + fontSize);
            paint.setTextSize(fontSize);
            measureWidth = paint.measureText(time_now);
        }
        return paint;
    }

    /**
     * Builds a transparent overlay holding only the timestamp, at a third of the input's size read
     * from its bounds; returns null without showMark. For example, a 3264x2448 input gives a
     * 1088x816 overlay.
     */
    public Bitmap markByRow(String inPath, boolean flip, int angle, boolean showMark) {
        Utility.logTrace("func mark by row");
        Bitmap result = null;
        if (!showMark) {
            result = null;
            Utility.logTrace("func mark by row no mark");
        } else {
            String time_now = DateUtils.formatDateTime(System.currentTimeMillis());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int calcu = 3;
            int calculate = calcu;
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inPath, opts);
            int w = opts.outWidth / calculate;
            int h = opts.outHeight / calculate;
            // (angle / 90) % 2 is 0 for 0 and 180 and 1 for 90 and 270. At 90 or 270 a landscape
            // input gets a swapped h x w overlay: the 1088x816 case becomes 816x1088, with the
            // baseline at 1051.
            if ((angle / 90) % 2 == 0) {
                //无需考虑角度
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Paint p = getMarkPaint(w, h);
                int markbottom = h * 29 / 30;
                int markright = (int) (w - w / 30 - p.measureText(time_now));
                canvas.drawText(time_now, markright, markbottom, p);
            } else {
                if (w > h) {
                    result = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                    Canvas canvas3 = new Canvas(result);
                    Paint p = getMarkPaint(h, w);
                    int markbottom = w * 29 / 30;
                    int markright = (int) (h - h / 30 - p.measureText(time_now));
                    canvas3.drawText(time_now, markright, markbottom, p);
                    LogUtils.d(TAG,
                            String.format("mark bm rotate:%d,and w is %d,h is %d,x is %d, y is %d",
                                    -angle, h, w, markright,
                                    markbottom));
                } else {
                    result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Paint p = getMarkPaint(w, h);
                    int markbottom = h * 29 / 30;
                    int markright = (int) (w - w / 30 - p.measureText(time_now));
                    if (angle == 180) {
                        canvas.rotate(angle);
                    }
                    canvas.drawText(time_now, markright, markbottom, p);
                }
            }

            if (result != null) {
                Utility.logTrace("func mark by row and result ok");
            }
        }
        return result;
    }

    final String getPathPreContent(String path) {
        // Cuts at the last '.', so "/x.y/IMG_1.tmp" gives "/x.y/IMG_1". A path with no dot
        // makes substring throw.
        return path.substring(0, path.lastIndexOf("."));
    }

    /**
     * Returns false only while the manager is running and the save thread reports this path as
     * being processed; otherwise true, including when no save thread exists.
     */
    public boolean ifCanRemoveMidPhoto(String path) {
        if (mIsRunning && mSaveThread != null && mSaveThread.isPhotoProcessing(path)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Counts only the queued jobs, under LOCK; returns 0 after finish().
     */
    public int getThumbProcessCount() {
        synchronized (LOCK) {
            if (mProcessingQueue == null) {
                return 0;
            }
            return mProcessingQueue.size();
        }

    }

    /**
     * Queued jobs plus the save thread's queue, which is read outside LOCK. After finish() the
     * queue is null and 0 is returned without asking the save thread.
     */
    public int getProcessCount() {
        int processCount;
        synchronized (LOCK) {
            if (mProcessingQueue == null) {
                return 0;
            }

            processCount = mProcessingQueue.size();
        }
        if (mSaveThread != null) {
            processCount += mSaveThread.getQueueSize();
        }
        return processCount;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * A path already ending with the ORIGINAL suffix is returned as it is. Otherwise the extension
     * is replaced by the FLIP or ORIGINAL suffix, so /d/IMG_1.tmp gives /d/IMG_1 plus that suffix.
     * A null info gives an empty string.
     */
    public String getOriginalPathFromBeautifyInfo(BeautifyInfo info) {
        String returnPath = "";
        if (info != null) {
            if (info.path.endsWith(FileSuffix.ORIGINAL)) {
                returnPath = info.path;
            } else {
                if (info.flip) {
                    String path = getPathPreContent(info.path);
                    returnPath = path + FileSuffix.FILENAME_POST_SUFFIX_FLIP;
                } else {
                    String path = getPathPreContent(info.path);
                    returnPath = path + FileSuffix.ORIGINAL;
                }
            }
        }
        return returnPath;
    }

    /**
     * Optional viewer that deleteTempFile asks about; null unless set.
     */
    PhotoViewerListener mPhotoViewerListener = null;

    public void setPhotoViewerListener(PhotoViewerListener listener) {
        mPhotoViewerListener = listener;
    }

    public void removePhotoViewerListener() {
        mPhotoViewerListener = null;
    }

    /**
     * Broadcasts tempfileprocess with the temp path as midpath and the final path as infoPath;
     * skipped when no context is set.
     */
    public void sendBroadCast(String tmpPath, String orignPath) {
        if (mContext != null) {

            LogUtils.d("ImageGridFragment", "send broadcast");
            Intent intent = new Intent("tempfileprocess");
            intent.putExtra("midpath", tmpPath);
            intent.putExtra("infoPath", orignPath);
            mContext.sendBroadcast(intent);
        }

    }

    /**
     * Broadcasts imagegrid_notify_please only when a context is set and
     * AppConfig.isFeatureEnabled(21) is true.
     */
    public void sendBroadCastWhenOver() {
        LogUtils.d(TAG, "ImageGridFragment,sendBroadCastWhenOver");
        if (mContext != null && AppConfig.isFeatureEnabled(21)) {

            LogUtils.d("ImageGridFragment", "send broadcast imagegrid_notify_please");
            Intent intent = new Intent("imagegrid_notify_please");
            mContext.sendBroadcast(intent);
        }

    }

    /**
     * Reports a path as busy exactly when ifCanRemoveMidPhoto would refuse to let it be removed.
     */
    @Override
    public boolean isTaskRuning(String path) {
        return !ifCanRemoveMidPhoto(path);
    }
}
