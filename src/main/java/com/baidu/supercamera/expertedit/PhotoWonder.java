package com.baidu.supercamera.expertedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.garrilix.lib.ScreenInfo;
import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.ActivityStateTracker;
import com.baidu.supercamera.R;
import com.baidu.supercamera.config.CameraSettings;
import com.baidu.supercamera.expertedit.action.BounceGalleryAdapter;
import com.baidu.supercamera.expertedit.layout.LayoutController;

/**
 * Advanced-edit screen. It loads the main image through FileControl and builds the editing UI only
 * after onMainImageLoaded reports success.
 */
public class PhotoWonder extends BaseActivity implements FileControl$OnMainImageLoadedListener {
    public static final int BITMAP_OPEN = 2;
    public static final int FILE_OPEN = 1;
    public static final String IS_OTHER_PROGRAMNE = "isotherprogamme";
    public static final int PHOTOWONDER_REQUEST = 22;
    public static final int START_FACE = 1;
    public static final String START_MODE = "start_mode";
    public static final int START_NORMAL = 0;
    private static final String TAG = "PhotoWonder";
    public String mDeletePath;
    FileControl mFileControl;
    public OnPickDoneListener mOnPickDoneListener;
    private Handler mHandler = new ImageLoadHandler(this);
    private boolean isFromThird = false;

    /**
     * Order matters: screen info comes first, then the layout and the screen control built on it.
     * The loaded bitmap becomes the first undo checkpoint and is marked as saved. Running out of
     * memory or any other exception closes the screen.
     */
    final void onBitmapLoadOK(Bitmap bitmap) {
        try {
            ScreenInfo.setScreenInfo(this);
            LayoutController.getSingleton().initWithActivity(this);
            ScreenControl.getSingleton().initWithActivity(this, bitmap);
            OperationQueue.getSingleton().addCheckPoint(bitmap);
            OperationQueue.getSingleton().setSavedFlag(true, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            finish();
        } catch (Exception e2) {
            e2.printStackTrace();
            finish();
        }
    }

    /**
     * Raises brightness to 0.8 only when the window has an explicit value between 0 and 0.8. A
     * negative value (follow the system) or 0 is left as is.
     */
    private void setLight() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        float f = attributes.screenBrightness;
        if (f < 0.8f && f > 0.0f) {
            attributes.screenBrightness = 0.8f;
        }
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.d("YTL", "Action = " + getIntent().getAction());
        // Format 1 is RGBA_8888.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(1);
        // These ScreenControl fields outlive the activity, so the save-by-row state is cleared for
        // each new session.
        ScreenControl.getSingleton().saveByRowPath = null;
        ScreenControl.getSingleton().isSaveByRow = false;
        this.isFromThird = getIntent().getBooleanExtra("isFromThird", false);
        this.mDeletePath = getIntent().getStringExtra("original_uri");
        LogUtils.d("YTL", "mDelelteUrl(original_uri) = " + this.mDeletePath);
        FileControl.setContext(this);
        FileControl.setOnMainImageLoadedListener(this);
        // The same limit is used for width and height, so the image is bounded by a square.
        int f = CameraSettings.getEditPictureSize();
        LogUtils.d("YTL", "\u9ad8\u7ea7\u7f16\u8f91 pic size " + f);
        FileControl.setDefaultSize(f, f);
        this.mFileControl = new FileControl();
        // The result comes back through onMainImageLoaded, registered above.
        this.mFileControl.openMainImage(this.mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy1");
        try {
            LayoutController.getSingleton().releaseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "onDestroy2");
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back key
        if (i == 4) {
            try {
                // While an effect is being applied, Back acts as the top bar's cancel button
                // instead of leaving the screen.
                if (LayoutController.getSingleton().getIsDoingEffect()) {
                    LayoutController.getSingleton().getTopBarLayout().findViewById(R.id.effect_cancel).performClick();
                    return false;
                } else if (LayoutController.getSingleton().isSaving) {
                    return false;
                } else {
                    LogUtils.d(TAG, "onKeyDown1");
                    // If the layout handles the return itself, the key is consumed here.
                    if (LayoutController.getSingleton().toBeReturned()) {
                        return true;
                    }
                    // Clears the gallery selection before the default Back handling runs.
                    BounceGalleryAdapter.selectItem = 0;
                    LogUtils.d(TAG, "onKeyDown2");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                finish();
            } catch (WindowManager.BadTokenException e2) {
                e2.printStackTrace();
                finish();
            }
        }
        // The search key is swallowed
        return i == 84 ? true : super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onKeyLongPress(int i, KeyEvent keyEvent) {
        // A long press of any key frees memory and consumes the event.
        CommonControl.gcMemory(this);
        return true;
    }

    @Override
    public void onMainImageLoaded(int loadFlag, Bitmap bitmap) {
        // Negative codes are failures, and OUT_OF_MEMORY gets its own message after a GC. Only 0
        // is success; positive codes are ignored.
        if (loadFlag < 0) {
            try {
                if (loadFlag == ImageBase.OUT_OF_MEMORY) {
                    System.gc();
                    ToastUtils.show(R.string.create_layout_fail);
                } else {
                    ToastUtils.show(R.string.create_main_layout_fail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The gallery is refreshed before the screen closes.
            CommonControl.refreshGallery(this);
            finish();
        } else if (loadFlag == 0) {
            onBitmapLoadOK(bitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!CommonControl.isSdcardAvailable(this)) {
            finish();
            return;
        }
        try {
            if (ActivityStateTracker.getInstance(this) == null) {
                return;
            }
            ActivityStateTracker.getInstance(this).onActivityResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLight();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        try {
            if (ActivityStateTracker.getInstance(this) == null) {
                return;
            }
            ActivityStateTracker.getInstance(this).onActivityStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the original is a ".tmp" file, it is deleted in the background. The result is RESULT_OK
     * (-1) with the saved uri and needRefresh set. The third-party path finishes without releasing
     * the layout.
     */
    public void showSaveDailg(Uri uri) {
        LogUtils.e("YTL", "mDelelteUrl = " + this.mDeletePath);
        if (this.mDeletePath != null && this.mDeletePath.endsWith(".tmp")) {
            new TempFileDeleter(this).start();
        }
        if (this.isFromThird) {
            Intent intent = new Intent();
            intent.putExtra("needRefresh", true);
            intent.setData(uri);
            setResult(-1, intent);
            finish();
            return;
        }
        Intent intent2 = new Intent();
        intent2.putExtra("needRefresh", true);
        LogUtils.d("YTL", "uri======== " + uri);
        intent2.setData(uri);
        setResult(-1, intent2);
        // Layout singletons are released before finish() on the normal path.
        LayoutController.getSingleton().releaseAll();
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnPickDoneListener {
        void getUri(Uri uri);
    }
}
