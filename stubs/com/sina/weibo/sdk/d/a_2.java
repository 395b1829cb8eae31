// Stand-in for the Weibo SDK's debug log (outside code no registry serves): writes to Android's log.
package com.sina.weibo.sdk.d;

import android.util.Log;

public class a_2 {

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
