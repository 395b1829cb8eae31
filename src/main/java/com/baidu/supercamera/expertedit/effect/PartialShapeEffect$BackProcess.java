/*
 * Polls once a second on a background thread while the owning effect's mIsTimeStop is false. When
 * shapes are shown and mPreOperateTime is at least 3000 ms old, it publishes progress so that
 * onProgressUpdate hides all views, and it keeps doing so each second while that holds.
 */
package com.baidu.supercamera.expertedit.effect;

import com.baidu.supercamera.utils.ManagedAsyncTask;

/**
 * 后台线程：超过一定时间无操作时隐藏所有视图
 */
public class PartialShapeEffect$BackProcess extends ManagedAsyncTask<Void, Void, Void> {

    final PartialShapeEffect shapeEffect;
    
    protected PartialShapeEffect$BackProcess(PartialShapeEffect shapeEffect){
        super();
        this.shapeEffect = shapeEffect;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // 每秒检查一次，距上次操作超过3秒则通知隐藏
        while (shapeEffect.mIsTimeStop == false){
            try {
                // An interrupted sleep is only logged; the loop ends solely through mIsTimeStop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {                
                e.printStackTrace();
            }
            if (shapeEffect.mScreenControl.mIsShapeShow == true &&
                (System.currentTimeMillis() - shapeEffect.mPreOperateTime) >= 3000){                
                publishProgress();
            }
        }
        return null;
    }

    protected void onProgressUpdate(Void...value ){
        
        // 隐藏所有视图
        shapeEffect.mScreenControl.hideAllView();
    }
}
