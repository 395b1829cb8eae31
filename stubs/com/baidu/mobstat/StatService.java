// Stand-in for the Baidu Mobile Statistics SDK's event service (outside code no registry serves): records each event and page resume/pause as a line of the app's own statistics log (com.baidu.statistics), which uploads it.
package com.baidu.mobstat;

import android.content.Context;

import com.baidu.statistics.LogStoreUtils;

public class StatService {

    /** Records an event as "id|label". */
    public static void onEvent(Context context, String id, String label) {
        LogStoreUtils.storeData(id + "|" + label);
    }

    /** Records a page resume as "resume|page class". */
    public static void onResume(Context context) {
        LogStoreUtils.storeData("resume|" + context.getClass().getName());
    }

    /** Records a page pause as "pause|page class". */
    public static void onPause(Context context) {
        LogStoreUtils.storeData("pause|" + context.getClass().getName());
    }
}
