/*
 * Keeps one snapshot of an image as a PNG file in the temp directory, under a random name given to
 * each instance. Saving copies the bitmap and hands the copy to a CheckPointSaveTask running in
 * the background. Restoring decodes the file into a mutable bitmap and installs it as
 * ScreenControl's ground bitmap. While the save task is still running, a restore is refused and
 * mWaitingFlag is set instead. clearTempFiles removes every file in that directory that
 * DATA_FILTER accepts.
 */
package com.baidu.supercamera.expertedit;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.baidu.supercamera.config.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;

public class CheckPoint {
    private static final String TAG = "CheckPoint";
    private static final String TEMP_DIR = StoragePaths.getTempDir();
    private static final FileFilter DATA_FILTER = new DataFileFilter();
    /**
     * Ten random lowercase letters followed by ".dat". Nothing checks whether the name is already
     * taken.
     */
    private final String mFilename = getRandomString() + ".dat";
    
    ProgressDialog mProgressDialog;
    /**
     * Set when a restore is refused because a save is running, and cleared on the next restore
     * that goes ahead.
     */
    boolean mWaitingFlag;
    private CheckPointSaveTask mSaveAsyncTask;

    public CheckPoint() {
        mWaitingFlag = false;
        mSaveAsyncTask = new CheckPointSaveTask(this);
    }

    public static void clearTempFiles() {
        File rootDir = new File(TEMP_DIR);
        // listFiles gives null when the directory does not exist or cannot be read, hence the
        // check.
        File[] dataList = rootDir.listFiles(DATA_FILTER);
        if (dataList != null) {
            for (int num = 0; num < dataList.length; num++) {
                dataList[num].delete();
            }
        }
    }

    private String getRandomString() {
        String path = new String();

        int i = 0;
        while (i < 10) {
            // 0x61 is 'a' in ASCII, so n falls in 'a'..'z'. For example, Math.random() = 0.5 gives
            // 97 + 13 = 110, which is 'n'.
            int n = (int)(0x61 + 26 * Math.random());
            path += (char)n;
            i++;
        }

        return path;
    }

    /**
     * Returns null when the file is missing or decoding throws. When decoding gives null, it
     * returns the current ground bitmap itself, which is not a copy.
     */
    final Bitmap loadBitmapOnSdcard() {
        File file = new File(TEMP_DIR, mFilename);
        Bitmap bmp = null;
        try {
            if(file.exists()) {
                bmp = BitmapFactory.decodeFile(file.toString());
                if (bmp==null)
                {
                    return ScreenControl.getSingleton().getGroundImageBitmap();
                }
                // Decoded bitmaps are usually immutable, so a mutable copy is made. The decoded
                // original is recycled only if the copy succeeded.
                Bitmap bmp_temp = bmp.copy(bmp.getConfig(), true);
                if (bmp_temp != null) {
                    bmp.recycle();
                    bmp = bmp_temp;
                }
            }
        } catch(OutOfMemoryError e){
            e.printStackTrace();
            
            return null;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return bmp;
    }

    /**
     * Writes the bitmap as a lossless PNG and then recycles it, so the caller must not use the
     * bitmap afterwards. Returns false if anything throws. In that case the bitmap is not
     * recycled, and the file may be empty or partly written.
     */
    final boolean saveBitmapOnSdcard(Bitmap hostBitmap) {
        File file = new File(TEMP_DIR, mFilename);
        try {
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                hostBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            hostBitmap.recycle();
        } catch(OutOfMemoryError e){
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Only a successful save registers the file for deletion when the JVM exits.
        file.deleteOnExit();
        return true;
    }

    /**
     * Returns false without doing anything if the save is still running. In every other case it
     * re-initialises the ground image's data, even when loading failed and false is returned.
     */
    public boolean getGroundBitmap() { 
        if (mSaveAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mWaitingFlag = true;
            return false;
        }
        mWaitingFlag = false;
        
        ScreenControl screenControl = ScreenControl.getSingleton();
        
        Bitmap srcBitmap = loadBitmapOnSdcard();
        Bitmap backupBitmap = null;
        boolean status = true;
        if (srcBitmap != null) {
            
            try
            {
                backupBitmap = screenControl.getGroundImageBitmap();
                // The old ground bitmap, unless it is the loaded one, is recycled before the loaded one replaces it.
                if (backupBitmap != srcBitmap) {
                    backupBitmap.recycle();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            screenControl.setGroundImageBitmap(srcBitmap);            
        } else {
            status = false;
        }
        screenControl.getGroundImage().initializeData();
        
        return status;
    }
    
    public Bitmap getPointBitmap(){
    	return loadBitmapOnSdcard();
    }

    public void setGroundBitmap(Bitmap hostBitmap) {
    	// An AsyncTask instance can run only once, so a finished task is replaced before a new
    	// save is started.
    	if (mSaveAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            mSaveAsyncTask = new CheckPointSaveTask(this);
        }
    	try{
    		if (hostBitmap!=null && hostBitmap.getConfig()!=null)
    		{
    	    	Bitmap copyHost = null;
    	        // The save works on an immutable copy. The caller keeps its own bitmap, because
    	        // the save path recycles the bitmap it writes.
    	        copyHost = hostBitmap.copy(hostBitmap.getConfig(), false);
    	        if (copyHost!=null)
    	        {
    	            mSaveAsyncTask.execute(copyHost);
    	        }
    		}
    	}catch(OutOfMemoryError e)
    	{
    		e.printStackTrace();
    	}
    }
}
