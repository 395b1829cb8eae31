/*
 * Drives image loading for ThirdPartyViewActivity. Code 988 starts loading imageUri with a new
 * FileControl, code 1 delivers a loaded bitmap to it, and code 987 reports a load error and closes
 * the activity.
 */
package com.baidu.supercamera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.expertedit.FileControl;

/**
 * 消息处理
 */
final class ThirdPartyMessageHandler extends Handler {

    /**
     * context
     */
    private ThirdPartyViewActivity activity;

    /**
     * constructor
     *
     * @param activity ThirdPartyViewActivity
     */
    ThirdPartyMessageHandler(ThirdPartyViewActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 消息处理 {@inheritDoc}
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // Uses the fileControl that code 988 sets up; arg1 and the bitmap in obj are
                // passed through unchanged.
                activity.fileControl.onFileLoaded(msg.arg1, (Bitmap) msg.obj);
                break;
            case 988:
                activity.fileControl = new FileControl();
                // The Uri is written into the activity's intent before openMainImage is called
                // with this handler.
                activity.getIntent().setData(activity.imageUri);
                activity.fileControl.openMainImage(this, false, false);
                break;
            case 987:
                ToastUtils.show(R.string.THIRD_PARTY_ACTIVITY_ERROR_LOAD_IMAGE);
                activity.finish();
                break;
            default:
                break;
        }
    }

}
