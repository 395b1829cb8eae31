/*
 * Reads a launch Intent into flags that callers query afterwards. Four actions mark the launch as
 * external and take the output Uri from the MediaStore.EXTRA_OUTPUT extra; any other action clears
 * both values. Separately, a true isFromWX boolean extra also marks the launch as external and
 * keeps the intent's whole extras Bundle. The getters return whatever the latest parseIntent call
 * stored.
 */
package com.baidu.supercamera.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.garrilix.lib.utils.LogUtils;

/**
 * Parse launch intent, for a third party launch, try to retrieve output URI
 * from the extra.
 */
public final class LaunchIntentParser {
	/**
	 * Set by the action check, then forced true by the isFromWX extra whatever the action was.
	 */
	private boolean externalLaunch = false;
    private Uri outputUri;
    private boolean fromWeChat = false;
    private Bundle wxExtras;

    public final void parseIntent(Intent intent) {
    	LogUtils.d("YTL", "intent.getAction() = " + intent.getAction());
        if ("com.baidu.supercamera.thirdfilter".equals(intent.getAction())
                || Intent.ACTION_PICK.equals(intent.getAction())
                || Intent.ACTION_GET_CONTENT.equals(intent.getAction())
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            // Launched by a third party application, the output URI may be
            // passed through launch intent
            externalLaunch = true;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Null when the extra is absent; the cast expects the stored parcelable to be a
                // Uri.
                outputUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            } else {
                outputUri = null;
            }
        } else {
        	externalLaunch = false;
            outputUri = null;
        }

        fromWeChat = intent.getBooleanExtra("isFromWX", false);
        if (fromWeChat) {
            externalLaunch = true;
            // wxExtras is written only here, so a later parse without the extra keeps the earlier
            // Bundle.
            wxExtras = intent.getExtras();
        }
    }

    public final boolean isFromThirdParty() {
        return externalLaunch;
    }

    public final Uri getOutputUri() {
        return outputUri;
    }

    public final boolean isFromWeChat() {
        return fromWeChat;
    }

    public final Bundle getWxExtras() {
        return wxExtras;
    }
}
