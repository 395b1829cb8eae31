/*
 * A singleton that counts the screens now in the foreground and tells AppInitializer whether the
 * app is in the foreground. It also passes each saved photo's info to BeautifyManager, using the
 * application context.
 */
package com.baidu.supercamera;

import android.content.Context;

import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.manager.BeautifyManager;

/**
 * 记录界面前后台状态, 并把拍好的照片交给保存流程
 */
public final class ActivityStateTracker {
    /**
     * 单例
     */
    private static ActivityStateTracker instance;
    /**
     * application context
     */
    public final Context appContext;
    /**
     * 处于前台的界面数
     */
    private int resumed;

    private ActivityStateTracker(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * @param context context
     * @return 单例, context 为空时可能为空
     */
    public static synchronized ActivityStateTracker getInstance(Context context) {
        // The singleton is created by the first call that passes a non-null context, and later
        // calls ignore their context. Until that first call, a null context returns null.
        if (instance == null && context != null) {
            instance = new ActivityStateTracker(context);
        }
        return instance;
    }

    /**
     * 界面回到前台
     */
    public synchronized void onActivityResume() {
        resumed++;
        AppInitializer.getInstance().setForeground(true);
    }

    /**
     * 界面退到后台
     */
    public synchronized void onActivityStop() {
        // The count is floored at zero so that an extra stop cannot make it negative. For example,
        // two resumes and one stop leave 1, which still counts as foreground.
        if (resumed > 0) {
            resumed--;
        }
        AppInitializer.getInstance().setForeground(resumed > 0);
    }

    /**
     * 拍好的照片交给 BeautifyManager 保存
     */
    public void onMediaSaved(BeautifyInfo info) {
        BeautifyManager.getSingleTon(appContext).add(info);
    }
}
