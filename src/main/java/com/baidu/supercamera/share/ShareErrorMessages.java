package com.baidu.supercamera.share;

import com.baidu.supercamera.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The message shown for each failure code a share target reports.
 */
public final class ShareErrorMessages {

    public static final Map<Integer, Integer> messages = new HashMap<Integer, Integer>();

    static {
        messages.put(PassportShareHelper.LOGIN_FAILED, R.string.login_failed);
    }

    private ShareErrorMessages() {
    }

}
