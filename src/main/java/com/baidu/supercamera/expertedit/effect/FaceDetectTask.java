/*
 * Detects faces on the ground image in the background and seeds the partial-shape effect's eye and
 * mouth points from the result. onPreExecute shows the detection dialog, and doInBackground runs
 * detection and then waits until at least one second has passed since mEffect.mStartTime. On the
 * UI thread, onPostExecute takes the eyes of the first detected face, or a guessed pair near the
 * image centre. It then derives the mouth point, loads the eye and mouth overlay bitmaps from
 * assets and sizes them, and finally starts PartialShapeEffect$BackProcess.
 */
package com.baidu.supercamera.expertedit.effect;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garrilix.lib.filters.detection.FaceDetection;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ImageControl;
import com.baidu.supercamera.expertedit.ToastMaker;
import com.baidu.supercamera.utils.ManagedAsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;

final class FaceDetectTask extends ManagedAsyncTask {

    private PartialShapeEffect mEffect;

    FaceDetectTask(PartialShapeEffect effect) {
        mEffect = effect;
    }

    private FaceDetectorResults detectFaces() {
        // Detection runs on this worker thread. The wait below then polls every 100 ms, so the
        // dialog stays up for at least one second counted from mStartTime, not from the start of
        // detection.
        FaceDetectorResults results = FaceDetection.detect(mEffect.mScreenControl.getGroundImageBitmap());
        // keep the detection dialog visible for at least one second
        while (true) {
            double endTime = System.currentTimeMillis();
            if (endTime - mEffect.mStartTime >= 1000) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return detectFaces();
    }

    @Override
    protected final void onPreExecute() {
        mEffect.showFaceDetectionDialog();
    }

    @Override
    protected final void onPostExecute(Object value) {
        FaceDetectorResults results = (FaceDetectorResults)value;
        mEffect.hideFaceDetectionDialog();
        boolean hasGuideShow = mEffect.showGuide();
        // The sorry toast appears only when no face was found and showGuide() showed nothing.
        // showGuide() is called in every case, whatever the detection result.
        if ((results == null || results.humans.length <= 0) && !hasGuideShow) {
            ToastMaker.showToastLongMiddle(R.string.facedetection_sorry);
        }
        // Only the first face is used. An eye the detector did not report keeps its previous
        // coordinates.
        if (results != null && results.humans.length > 0) {
            if (results.humans[0].leftEye != null) {
                mEffect.mLeft.x = results.humans[0].leftEye.x;
                mEffect.mLeft.y = results.humans[0].leftEye.y;
            }
            if (results.humans[0].rightEye != null) {
                mEffect.mRight.x = results.humans[0].rightEye.x;
                mEffect.mRight.y = results.humans[0].rightEye.y;
            }
        }
        else{
            // The fallback eye gap is a fifth of the shorter image side, at least 10 px. For
            // example, 1000x800 gives edge 160, both eyes at y=(800-160)/2=320, left
            // x=500-80-10=410 and right x=590. A 40 px side gives 8, which is raised to 10.
            int forDetect = mEffect.mScreenControl.getGroundImageBitmap().getHeight();
            if(forDetect > mEffect.mScreenControl.getGroundImageBitmap().getWidth()){
                forDetect = mEffect.mScreenControl.getGroundImageBitmap().getWidth();
            }
            int edge = forDetect / 5;
            if(edge <= 10){
                edge = 10;
            }
            mEffect.mLeft.y = (mEffect.mScreenControl.getGroundImageBitmap().getHeight() - edge) / 2;
            mEffect.mRight.y = mEffect.mLeft.y;
            mEffect.mLeft.x = mEffect.mScreenControl.getGroundImageBitmap().getWidth() / 2 - edge / 2 - 10;
            mEffect.mRight.x = mEffect.mScreenControl.getGroundImageBitmap().getWidth() / 2 + edge / 2 + 10;
            if(mEffect.mScreenControl.getGroundImageBitmap().getHeight() > mEffect.mScreenControl.getGroundImageBitmap().getWidth()){
                mEffect.mScreenControl.getGroundImageBitmap().getWidth();
            }
        }
        // The mouth sits centred between the eyes, one horizontal eye gap below them. With eyes at
        // 410 and 590 on y=320, the mouth is at (500, 500).
        mEffect.mMouth.x = (mEffect.mLeft.x + mEffect.mRight.x) / 2;
        mEffect.mMouth.y = mEffect.mLeft.y + Math.abs(mEffect.mLeft.x - mEffect.mRight.x);
        AssetManager am = mEffect.mContext.getAssets();
        try {
            BufferedInputStream buf = new BufferedInputStream(am.open("shape/effect_shape_eye.png"));
            Bitmap eyeBmp = BitmapFactory.decodeStream(buf);
            buf.close();

            buf = new BufferedInputStream(am.open("shape/effect_shape_mouth.png"));
            Bitmap mouthBmp = BitmapFactory.decodeStream(buf);
            buf.close();

            // Each asset stream is closed right after decoding. An IOException skips adding the
            // overlays but not the rest of this method.
            mEffect.addingImageControl(eyeBmp, mouthBmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mEffect.mPreOperateTime = System.currentTimeMillis();
        mEffect.mCenterY = (mEffect.mLeft.y + mEffect.mRight.y) / 2;
        mEffect.mCenterX = (mEffect.mLeft.x + mEffect.mRight.x) / 2;
        // The scale is image width divided by twice the eye distance, times 2/3, capped at 3. For
        // example, width 1000 with eye distance 100 gives 1000/200*2/3≈3.33, which is capped to 3.
        int distance = 2*mEffect.getEyeDistance();
        int mWidth = mEffect.mScreenControl.getGroundImageBitmap().getWidth();
        float scale = mWidth/(float)distance*2/3;
        if(scale > 3){
            scale = 3;
        }
        if ( results != null && results.humans.length > 0 ) {
            // The centre moves down by half the height the first overlay would have if its width
            // were scaled to the eye distance.
            int tempWidth = mEffect.mScreenControl.mImageControlArrayList.get(0).bmpHeight;
            float temp1 = mEffect.getEyeDistance()/(float)mEffect.mScreenControl.mImageControlArrayList.get(0).bmpWidth;
            mEffect.mCenterY += tempWidth* temp1 / 2;
            mEffect.modifyImageRelativeScale(scale);
            mEffect.modifyImageRelativePosition(mEffect.getEyeDistance(),
                    mWidth,
                    mEffect.mScreenControl.getGroundImageBitmap().getHeight());
            mEffect.mGroundImage.addingAccessoryRebound();
        }
        new PartialShapeEffect$BackProcess(mEffect).executeOnThreadPool(new Void[0]);
    }
}
