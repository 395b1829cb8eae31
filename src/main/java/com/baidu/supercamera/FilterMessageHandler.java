/*
 * Applies detection updates to the live filter detection screen. Message 1 moves the preview and
 * progress bar to the next filter. Message 2 decides whether the scene matched and runs the
 * completion steps. Message 3 hides the loading view and shows the result.
 */
package com.baidu.supercamera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * filter检测ui更新消息处理
 */
final class FilterMessageHandler extends Handler {

    /**
     * 滤镜检测Activity
     */
    private LiveFilterDetectionActivity activity;

    /**
     * constructor
     *
     * @param activity LiveFilterDetectionActivity
     */
    FilterMessageHandler(LiveFilterDetectionActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 通过msg.arg1获得当前检测完的场景
                // 改变进度条（show该场景预览，以及进度）
                activity.previewView.setFilter(String.valueOf(msg.obj));
                // The progress divides by length + 1, so it stays below 100 even on the last
                // filter; for example, 4 filters and arg1 = 2 give 2 / 5 * 100 = 40.
                activity.progressBar.setProgress((int) (msg.arg1 * 1.0
                        / (activity.filterNames.length + 1) * 100));
                break;
            case 2:
                // 检测完,计算检测结果
                if (activity.frameCount > 0) {
                    // 匹配数与检测帧数之比不小于5时,算检测成功
                    if (activity.matchCount / activity.frameCount
                            >= 5) {

                        // A hit needs at least five matches per counted frame; for example, 50
                        // matches over 10 frames gives 5.
                        activity.sceneHit = true;

                    } else {

                        activity.sceneHit = false;

                    }
                } else {
                    // Zero counted frames means no hit, which also avoids dividing by zero.
                    activity.sceneHit = false;
                }

                // 按检测结果刷新提示
                LiveFilterDetectionActivity.showSceneHint(activity, activity.sceneHit);
                // 检测结束后的处理
                LiveFilterDetectionActivity
                        .onDetectionComplete(activity);
                break;
            case 3:
                // 显示检测结果
                // 检测完后,隐藏progress
                activity.loadingView.setVisibility(View.GONE);

                if (activity.sceneHit) {

                    LiveFilterDetectionActivity.showDetectedFilter(activity);

                } else {

                    LiveFilterDetectionActivity.showNoFilterFound(activity);

                }
                break;
            default:
                break;
        }
    }
}
