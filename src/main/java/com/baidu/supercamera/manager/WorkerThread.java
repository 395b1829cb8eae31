/*
 * Processing thread that takes BeautifyInfo items from manager.mProcessingQueue under
 * BeautifyManager.LOCK. It runs process on each and sends start and done callbacks around it. The
 * loop ends when mWorkerFlag turns false or the queue is null or empty; in the empty case it sets
 * mWorkerThread to null. It then sets mIsRunning from whether a save thread exists and always
 * calls notifyAllProcessingFinished with the last item's success.
 */
package com.baidu.supercamera.manager;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.common.BeautifyInfo;

final class WorkerThread extends Thread {

    private BeautifyManager beautifyManager;

    public WorkerThread(BeautifyManager beautifyManager) {
        super("BM_WorkerThread");
        this.beautifyManager = beautifyManager;
    }

    private BeautifyInfo currentInfo = null;

    public String takePath() {
        // takePath hands out the current path once and then clears it, so a second call returns
        // null until the loop takes the next item.
        String path = currentInfo != null ? currentInfo.path : null;
        currentInfo = null;
        return path;
    }

    @Override
    public void run() {
        boolean generalSuccess = false;
        while (beautifyManager.mWorkerFlag) {
            synchronized (BeautifyManager.LOCK) {
                if (null == beautifyManager.mProcessingQueue
                        || beautifyManager.mProcessingQueue.isEmpty()) {
                    // Cleared under LOCK, so add() starts a new worker for a later item.
                    beautifyManager.mWorkerThread = null;
                    break;
                }
                currentInfo = (BeautifyInfo) beautifyManager.mProcessingQueue.remove();
            }
           
            if (null != beautifyManager.mOnProcessingListener) {
            		beautifyManager.mOnProcessingListener.onProcessingStart();
            }
            
            String path = beautifyManager.process(currentInfo);

            if (null != beautifyManager.mOnProcessingListener) {
            		beautifyManager.mOnProcessingListener.onProcessingDone(currentInfo, path);
            }

            // Only the last processed item decides generalSuccess.
            generalSuccess = (currentInfo != null) ? (currentInfo.success ? true : false) : false;
        }

        if(null != beautifyManager.mSaveThread){
        		LogUtils.d("BM_WorkerThread","null != mWorkerThread running true");
        		beautifyManager.mIsRunning = true;
        }else{
        		LogUtils.d("BM_WorkerThread","null != mWorkerThread running false");
        		beautifyManager.mIsRunning = false;
        }
        // Unlike SaveThread, this notice is sent even while the save thread keeps mIsRunning true.
        beautifyManager.notifyAllProcessingFinished(generalSuccess, false);
    }

}
