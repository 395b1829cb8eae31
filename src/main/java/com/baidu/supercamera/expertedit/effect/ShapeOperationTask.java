/*
 * Re-renders the shape effect off the UI thread from the untouched original. Each pass enlarges
 * both eye regions and applies thinning with the current slider values, then the result is copied
 * into mPerformedBitmap and the ground image is refreshed. An OutOfMemoryError yields a result
 * with code 1 and no bitmap, which onPostExecute ignores.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.utils.ManagedAsyncTask;

final class ShapeOperationTask extends ManagedAsyncTask{

    private PartialShapeEffect mEffect;

    ShapeOperationTask(PartialShapeEffect effect) {
        mEffect = effect;
    }

    private ShapeResult processBitmap(){
        try {
            LogUtils.i("java_bing", "OperationTask doInBackground method...");
            Bitmap shot = Bitmap.createBitmap(mEffect.mOriginalBitmap.getWidth(),
                    mEffect.mOriginalBitmap.getHeight(), mEffect.mOriginalBitmap.getConfig());
            Canvas canvas;
            int temp1, temp2;
            // redo the work while the progress values changed during processing
            do {
                temp1 = mEffect.mProgressEye;
                temp2 = mEffect.mProgressThin;
                // Redrawing the original over shot on every pass discards the previous pass's
                // warping, so effects are never applied twice.
                canvas = new Canvas(shot);
                canvas.drawBitmap(mEffect.mOriginalBitmap, 0.0F, 0.0F, new Paint());

                // Each eye is enlarged in a circle whose radius is half the eye distance, centred
                // on that eye's point.
                mEffect.enlarge(shot, mEffect.mLeft.x, mEffect.mLeft.y, mEffect.getEyeDistance() / 2, mEffect.mProgressEye);
                mEffect.enlarge(shot, mEffect.mRight.x, mEffect.mRight.y, mEffect.getEyeDistance() / 2, mEffect.mProgressEye);
                mEffect.updateThin(shot, mEffect.mProgressThin);
            } while (temp1 != mEffect.mProgressEye || temp2 != mEffect.mProgressThin);

            return new ShapeResult(mEffect, 0, shot);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return new ShapeResult(mEffect, 1, null);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return processBitmap();
    }

    @Override
    protected final void onPostExecute(Object value) {
        ShapeResult result = (ShapeResult)value;
        // A cancelled task or a failed result leaves the screen unchanged.
        if ((result.resultCode == 0) && (!isCancelled())) {
            Canvas canvas = new Canvas(mEffect.mPerformedBitmap);
            canvas.drawBitmap(result.bitmap, 0.0F, 0.0F, new Paint());
            result.bitmap.recycle();
            // When the screen was showing something else, such as the original, it is pointed back
            // at mPerformedBitmap and the flag is cleared.
            if (mEffect.mIsReturnOrinigal) {
                mEffect.mScreenControl.setGroundImageBitmap(mEffect.mPerformedBitmap);
                mEffect.mIsReturnOrinigal = false;
            }
            if(mEffect.mScreenControl.getGroundImage() != null){
                mEffect.mScreenControl.getGroundImage().refresh();
            }
        }
    }
}
