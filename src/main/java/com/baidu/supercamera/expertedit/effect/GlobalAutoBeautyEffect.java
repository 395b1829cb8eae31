/*
 * Applies a whole-image smart beautify to the ground image as an editing effect with a five-level
 * strength menu. perform keeps a copy of the current ground bitmap as the original, shows the
 * level menu and starts a BeautifyTask. That task processes a fresh copy of the original in the
 * background with the chosen level's row of BEAUTIFY_DEGREE and puts the result on screen. Every
 * level change reruns the task from the untouched original, so levels never stack. Holding the
 * original button shows the unprocessed image until it is released. onOk keeps the result and
 * saves the level, onCancel puts a copy of the original back, and both free the skin-smoothing
 * resources and the menu.
 */
package com.baidu.supercamera.expertedit.effect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.IntelligentBeautify;
import cn.garrilix.lib.filters.SmoothSkinProcessor;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.action.BounceGalleryAdapter;
import com.baidu.supercamera.expertedit.layout.AutoBeautyLayout;
import com.baidu.supercamera.expertedit.layout.LayoutController;

/**
 * ClassName:GlobalAutoBeautyEffect
 * 
 * @Description 全局智能美妆
 */
public class GlobalAutoBeautyEffect extends GlobalEffect implements View.OnTouchListener,
        AutoBeautyLayout.OnLevekChangeListener {

    private LayoutController mLayoutController = LayoutController.getSingleton();
    protected ScreenControl mScreenControl = ScreenControl.getSingleton();
    protected Context mContext = mLayoutController.getActivity();
    /**
     * Latest processed bitmap; enterEditMode shows it again after a preview of the original.
     */
    Bitmap mNewBitmap; // 特效图
    /**
     * Face landmarks passed to applyBeautify; the face-part step uses them only when isHaseFace is
     * true.
     */
    Point mLeft = new Point();
    Point mRight = new Point();
    Point mMouth = new Point();
    boolean isHaseFace = false;
    boolean isFistTime = true;

    /**
     * Reads every pixel of srcBitmap into one int array, runs the steps on it in place, then
     * writes it to dstBitmap, which must be mutable and the same size. beautifyParam holds two
     * face strengths, a smoothing weight and a brightness level, and a zero skips its step.
     * Returns true only if the face-part step ran.
     */
    public static boolean applyBeautify(Context context, Bitmap srcBitmap, Bitmap dstBitmap,
            int[] beautifyParam, Point eyeLeft, Point eyeRight, Point mouth, boolean flag) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        // One int per pixel; a 2000×1500 image needs 3,000,000 ints (12 MB).
        int[] pixelArray = new int[width * height];
        srcBitmap.getPixels(pixelArray, 0, width, 0, 0, width, height);

        // The buffing template is built once; onOk and onCancel clear this static flag after
        // releasing the processor's source, so the next run builds it again.
        if (!mSmoothInited) {
            SmoothSkinProcessor.buffingTemplate(pixelArray, width, height, 10, 0);
            mSmoothInited = true;
        }
        Curve curve = new Curve(context, "curves/skin_smooth.dat");

        // negative first value: pick random face parameters with the signs given by the case
        if (beautifyParam[0] < 0) {
            // Any negative value other than -1 to -4 keeps these defaults, which match -3.
            int gradient = -1;
            int rndDelta = 1;
            switch (beautifyParam[0]) {
                case -1:
                    gradient = -1;
                    rndDelta = -1;
                    break;
                case -2:
                    gradient = 1;
                    rndDelta = -1;
                    break;
                case -3:
                    gradient = -1;
                    rndDelta = 1;
                    break;
                case -4:
                    gradient = 1;
                    rndDelta = 1;
                    break;
            }
            // A new array is used so the caller's array, such as a BEAUTIFY_DEGREE row, is never
            // changed. Magnitudes are 120 plus up to 50 truncated, so 120..169. E.g. -2 gives a
            // negative [0], a positive [1], smoothing 40 and brightness 2.
            beautifyParam = new int[4];
            beautifyParam[0] = (int) (rndDelta * (120f + Math.random() * 50));
            beautifyParam[1] = (int) (gradient * (120f + Math.random() * 50));
            beautifyParam[2] = 40;
            beautifyParam[3] = 2;
        }

        if (beautifyParam[2] != 0) {
            SmoothSkinProcessor.faceBuffingWeight(pixelArray, width, height,
                    curve.getCurveRed(), curve.getCurveGreen(), curve.getCurveBlue(),
                    beautifyParam[2]);
        }
        if (beautifyParam[3] != 0) {
            // Integer math: level 55 gives 1650/100 = 16, then 56; the random path's level 2 gives
            // 0 + 40 = 40.
            CMTProcessor.brightEffect(pixelArray, width, height,
                    beautifyParam[3] * 30 / 100 + 40);
            ImageProcessUtils.saturationPs(pixelArray, width, height, -10);
        }

        // The pixels are written in both branches; only the return value shows whether face-part
        // processing ran.
        if (flag && (beautifyParam[1] != 0 || beautifyParam[0] != 0)) {
            IntelligentBeautify.partialFaceProcess(pixelArray, width, height,
                    eyeLeft, eyeRight, mouth, beautifyParam[1], beautifyParam[0]);

            dstBitmap.setPixels(pixelArray, 0, width, 0, 0, width, height);
            return true;
        } else {
            dstBitmap.setPixels(pixelArray, 0, width, 0, 0, width, height);
            return false;
        }
    }

    /**
     * One row per level 0..4, laid out as [face, face, smoothing, brightness]. mLevel indexes it
     * directly, so it must stay within 0..4.
     */
    public int[][] BEAUTIFY_DEGREE = new int[][] {
            {
                    20, 20, 50, 13
            },
            {
                    25, 25, 60, 25
            },
            {
                    35, 35, 80, 33
            },
            {
                    50, 50, 90, 55
            },
            {
                    70, 70, 100, 70
            }
    };
    /**
     * Index into BEAUTIFY_DEGREE; perform replaces it with the saved level.
     */
    int mLevel = 3;
    protected TextView mBtnOriginal;
    private AutoBeautyLayout mMenuLayout = null;
    private static boolean mSmoothInited = false;

    /**
     * Progress dialog shown while each BeautifyTask runs.
     */
    Dialog mDialog = LayoutController.getSingleton().getEffectProcessingDialog();

    /**
     * Removes the menu from the controller before releasing it; the field is then null, so a
     * second call does nothing.
     */
    private void releaseMenuLayout() {
        if (mMenuLayout != null) {
            LayoutController.getSingleton().removeMenuLayout(mMenuLayout);
            mMenuLayout.release();
            mMenuLayout = null;
        }
    }

    /**
     * Marks the auto-beauty "new" state as shown and gives the gallery a new adapter so its items
     * redraw; any failure is printed and ignored.
     */
    private void setNewStateBack() {
        SettingUtil.setAutoBeautyNewShowed(true);
        try {
            BounceGalleryAdapter adapter = new BounceGalleryAdapter(LayoutController.getSingleton().getActivity(), R.array.photowonder_beautify_array, -1);
            LayoutController.getSingleton().getBounceGallery().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeLevel(int newLevel) {
        if (newLevel != mLevel) {
            mLevel = newLevel;
            isFistTime = false;
            new BeautifyTask().execute(mOriginBitmap);
        }
    }

    /**
     * The source bitmap is only read; all writes go to a copy made on the worker thread.
     */
    private class BeautifyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            mDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // With no original there is no result, and onPostExecute leaves the screen as it is.
            if (params[0] == null) {
                return null;
            }
            // A mutable ARGB_8888 copy, because applyBeautify writes into it with setPixels.
            Bitmap dstBitmap = params[0].copy(Bitmap.Config.ARGB_8888, true);
            applyBeautify(mContext, params[0], dstBitmap,
                    BEAUTIFY_DEGREE[mLevel], mLeft, mRight, mMouth, isHaseFace);
            return dstBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The dialog is dismissed even when the task produced nothing.
            mDialog.dismiss();
            if (result != null) {
                mNewBitmap = result;
                enterEditMode();
            }
        }
    }

    public void enterEditMode() {
        ScreenControl.getSingleton().setGroundImageBitmap(mNewBitmap);
        LayoutController.getSingleton().setTopBarTitle(R.string.edit_effect_auto_beaut);
    }

    @Override
    public boolean onCancel() {
        mDialog.dismiss();
        // Reset so a later run rebuilds the buffing template after releaseSource.
        mSmoothInited = false;
        SmoothSkinProcessor.releaseSource();
        // Cancel restores the unprocessed bitmap.
        // A copy: super.onCancel recycles mOriginBitmap.
        mGroundImage.setBitmap(mOriginBitmap.copy(mOriginBitmap.getConfig(), true));
        releaseMenuLayout();
        return super.onCancel();
    }

    @Override
    public boolean onOk() {
        mDialog.dismiss();
        mSmoothInited = false;
        SmoothSkinProcessor.releaseSource();
        // Saved so the next perform starts at this level.
        SettingUtil.setAutoBeautyLevel(mLevel);
        releaseMenuLayout();
        return super.onOk();
    }

    /**
     * Only btn_original is handled; other views get false so their default handling goes on.
     * Single-pointer events only: a press shows the original, and lifting or a cancel shows the
     * processed image again.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handledEvent = true;
        switch (v.getId()) {
            case R.id.btn_original: {
                mEvent.setEvent(event);
                int action = mEvent.getAction();
                pointerCnt = mEvent.getPointerCount();
                if (pointerCnt == 1) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        mScreenControl.hideAllView();
                        // Keeps whatever is on screen, so release brings back exactly that bitmap.
                        mNewBitmap = ScreenControl.getSingleton().getGroundImageBitmap();
                        ScreenControl.getSingleton().setGroundImageBitmap(mOriginBitmap);
                        LayoutController.getSingleton()
                                .setTopBarTitle(R.string.edit_effect_before_processing);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        enterEditMode();
                    }
                }
            }
                break;
            default:
                handledEvent = false;
                break;
        }
        return handledEvent;
    }

    @Override
    public void perform() {
        super.perform();
        setNewStateBack();
        mGroundImage.setFlagMove(true);
        mGroundImage.setFlagZoom(true);
        try {
            // One bitmap is kept as the untouched original and the other is shown until the first
            // task finishes.
            mOriginBitmap = Bitmap.createBitmap(ScreenControl.getSingleton().getGroundImageBitmap());
            mNewBitmap = Bitmap.createBitmap(ScreenControl.getSingleton().getGroundImageBitmap());
            ScreenControl.getSingleton().setGroundImageBitmap(mNewBitmap);
            mLevel = SettingUtil.getAutoBeautyLevel();
            mMenuLayout = new AutoBeautyLayout(mContext,null);
            mMenuLayout.setOnLevekChangeListener(this);
            mMenuLayout.setButtonState(mLevel);
            LayoutController.getSingleton().addMenuLayout(mMenuLayout);
            mBtnOriginal = (TextView) mMenuLayout.findViewById(R.id.btn_original);
            mBtnOriginal.setVisibility(android.view.View.VISIBLE);
            mBtnOriginal.setOnTouchListener(this);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First run at the saved level.
        new BeautifyTask().execute(mOriginBitmap);
    }

    /**
     * Progress callbacks do nothing here; level changes arrive through changeLevel.
     */
    @Override
    public void update(int pro) {
    }

    @Override
    public void stopUpdate(int progress, boolean fromUser) {

    }

}
