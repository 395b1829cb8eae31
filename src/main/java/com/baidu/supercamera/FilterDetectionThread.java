/*
 * Paces live filter detection in the background: it steps through the activity's filterNames,
 * telling detectionHandler to show each filter for up to one second. It reports completion only if
 * every filter was reached. It must be launched through startDetection, because run stops at its
 * first check while running is false.
 */
package com.baidu.supercamera;

/**
 * 检测线程
 */
final class FilterDetectionThread extends Thread {

    /**
     * 检测滤镜场景camera Activity
     */
    private LiveFilterDetectionActivity activity;

    /**
     * 是否继续
     */
    private boolean running;

    /**
     * constructor
     *
     * @param activity LiveFilterDetectionActivity
     */
    FilterDetectionThread(LiveFilterDetectionActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 快速启动
     */
    public synchronized void startDetection() {
        running = true;
        this.start();
    }

    /**
     * 快速停止
     */
    public synchronized void stopDetection() {
        running = false;
        // notify wakes the wait(1000) in run at once, so a stop takes effect without waiting out
        // the second.
        this.notify();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        final String[] filterNames = activity.filterNames;
        int cnt = 0;
        for (final String filterName : filterNames) {
            if (!running) {
                // 已被终止,不再检测
                activity.isProcessing = false;
                break;
            }
            // 发消息更改progress状态
            synchronized (this) {
                try {
                    // Message 1 carries the count of filters already done in arg1 and the filter
                    // name in obj.
                    activity.detectionHandler
                            .obtainMessage(1, cnt, 0,
                                    filterName).sendToTarget();
                    activity.isProcessing = true;
                    // 用wait而非sleep,以便stopDetection的notify能立即唤醒
                    wait(1000);
                    activity.isProcessing = false;

                    if (!running) {
                        break;
                    }
                    cnt++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }

        // 检测结束
        if (cnt == activity.filterNames.length) {
            // Reached only when no stop happened; for example, with three filters cnt ends at 3.
            activity.detectionHandler.sendEmptyMessage(2);
        }

        // Runs after both a full pass and a stop.
        LiveFilterDetectionActivity.finishDetection(activity, null);
    }
}
