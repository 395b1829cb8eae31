/*
 * Background thread that runs SaveBean tasks one at a time, in the order they were queued.
 * manager.mSaveThread points at the live thread. enqueue adds to the queue, or starts a fresh
 * thread when that field is null, and run sets it to null under the lock once the queue empties.
 * After the loop, run broadcasts the end and sets manager.mIsRunning from whether a worker thread
 * exists. It then either reports completion or, when the app is exiting, finishes and exits the
 * process. isPhotoProcessing checks the current and queued tasks for a given path.
 */
package com.baidu.supercamera.manager;

import android.text.TextUtils;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.common.BeautifyInfo;

import java.util.LinkedList;

final class SaveThread extends Thread {

    private BeautifyManager manager;
    private boolean running = true;
    private Object lock = new Object();
    private SaveBean currentTask = null;
    /**
     * The raw queue is read and changed only while holding lock.
     */
    private LinkedList queue = new LinkedList();;
    
    public SaveThread(BeautifyManager manager) {
        super("BM_SaveThread");
        this.manager = manager;
    }
    
    public void enqueue(SaveBean processTask){
        synchronized (lock) {
            // A task equal to one already queued is ignored.
            if (manager.mSaveThread != null ) {
            	if(!queue.contains(processTask)){
            		queue.add(processTask);
            	}
            }else{
		    	// This thread has ended: the task goes to a new one.
		    	manager.mSaveThread = new SaveThread(manager);
		    	// The new thread's queue is filled before start(), because manager.mSaveThread is
		    	// already set and this nested call takes the add branch.
		    	manager.mSaveThread.enqueue(processTask);
		    	manager.mSaveThread.start();
		    }
        }
        
    }
    
    public boolean isActive() {
        return manager.mSaveThread != null;
    }
    
    public boolean isPhotoProcessing(String picPath) {
        /**
         * 格式为xxx_tmpsave.jpg
         */
       LogUtils.d("BM_SaveThread","ifPhotoProcessing check path is" +  picPath);
    		// Paths without the "_tmpsave.jpg" ending are matched against the preview path of mode
    		// 111 tasks. Other paths are matched against each task's path prefix plus that ending.
    		if(!picPath.endsWith("_tmpsave.jpg")){
    			// mode 111 is the photo wonder mode
    			SaveBean task = currentTask;
    			// currentTask is read once into a local because run() can set it to null at any
    			// time.
    			if(task != null && task.info.mode == 111){
    				LogUtils.d("BM_SaveThread","ifPhotoProcessing currentBean.info.mode==BeautifyInfo.MODE_PHOTOWONDER");
    				if(!TextUtils.isEmpty(task.info.previewPath)){
    					if(picPath.equals(task.info.previewPath)){
    						return true;
    					}
    				}
    			}
    			synchronized (lock) {
	    			for (int i = 0; i < queue.size(); i++) {
	    				BeautifyInfo tmpInfo = ((SaveBean)queue.get(i)).info;
	    				if(tmpInfo.mode == 111){
	    					if(!TextUtils.isEmpty(tmpInfo.previewPath)){
	    						if(picPath.equals(tmpInfo.previewPath)){
	    							LogUtils.d("BM_SaveThread","ifPhotoProcessing BEAN.info.mode==BeautifyInfo.MODE_PHOTOWONDER");
	    							return true;
	    						}
	    					}
	    				}
	    				
	    			}
    			}
    		}else{
    			// scene mode 本身没有预览，所以currentTask==null
    			SaveBean task = currentTask;
    			// If getPathPreContent(task.info.path) gives P, only P + "_tmpsave.jpg" matches.
    			if(task != null && (manager.getPathPreContent(task.info.path) + "_tmpsave.jpg").equals(picPath)){
    				return true;
    			}
    			synchronized (lock) {
	    			for (int i = 0; i < queue.size(); i++) {
	    				if((manager.getPathPreContent(((SaveBean)queue.get(i)).info.path) + "_tmpsave.jpg").equals(picPath)){
	    					LogUtils.d("BM_SaveThread","result: true");
	    					return true;
	    				}
	    			}
    			}
    		}
    		return false;
    }

    public int getQueueSize() {
        int size = 0;
        synchronized (lock) {
            size = queue.size();
        }
        return size;
    }
    public SaveBean getCurrentTask(){
    		return currentTask;
    }
    
    public int cancelAll() {
        int size = 0;
        // Pending tasks are dropped and their count is returned. A task already running still
        // finishes, and clearing mSaveThread makes the next enqueue start a new thread.
        running = false;
        synchronized (lock) {
            size = queue.size();
            queue.clear();
        }
        manager.mSaveThread = null;
        return size;
    }
    
    @Override
    public void run() {
        boolean generalSuccess = false;
        while (running) {
            synchronized (lock) {
                if (queue.isEmpty()) {
                    // Cleared under the lock, so a task enqueued from now on starts a new thread.
                    if (manager.mSaveThread == this) {
                        manager.mSaveThread = null;
                    }
                    break;
                }
                // Tasks are taken from the head of the queue, so they run in the order they were
                // added.
                currentTask = (SaveBean)queue.remove();
            }
            
            // mode 2 (thumb4print) waits while the self thumb task is running
            if(currentTask.info.mode == 2){
            	synchronized (BeautifyManager.LOCK_SELF) {
                    try {
                    	// This waits once, not in a loop. On wake-up, notifyAll passes the signal
                    	// on to any other waiters on LOCK_SELF.
                    	if (manager.isSelfThumbTaskRuning()) {
                    		BeautifyManager.LOCK_SELF.wait();
                    	}
                    } catch (InterruptedException inerruptE) {
                        inerruptE.printStackTrace();
                    }
                    BeautifyManager.LOCK_SELF.notifyAll();
                }
            }
            
            if(currentTask != null){
            	currentTask.save();
            }
            
            // generalSuccess keeps only the last task's result. A task whose info is null counts
            // as failed.
            generalSuccess = (currentTask != null) ? (currentTask.info != null)
                    ? currentTask.info.success ? true : false
                    : false : false;
            currentTask = null;
        }
        manager.sendBroadCastWhenOver();
        currentTask = null;
        if(null != manager.mWorkerThread){
        		LogUtils.d("BM_SaveThread","null != mSaveThread running true");
        		// The manager still counts as running while a worker thread exists. In that case
        		// no finish notice is sent from here.
        		manager.mIsRunning = true;
        }else{
        		LogUtils.d("BM_SaveThread","null == mSaveThread running over");
        		manager.mIsRunning = false;
        }
        if (!manager.mIsRunning) {
            if (!BeautifyManager.mAppExit) {
                manager.notifyAllProcessingFinished(generalSuccess, true);
            } else {
            		LogUtils.d("BM_SaveThread","this.finish() in saverThread");
                // On app exit, the manager is finished and the process ends instead of sending a
                // notice.
                manager.finish();
                System.exit(0);
            }
        }
    }

}
