// Stand-in for the Baidu Mobile Statistics SDK's event service (outside code no registry serves): records each event and page resume/pause as a line of the app's own statistics log (com.baidu.statistics), which uploads it.
package com.baidu.mobstat;

import android.content.Context;

import com.baidu.statistics.LogStoreUtils;

public class b_2 {

    /** Records an event as "id|label". */
    public static void a(Context context, String id, String label) {
        LogStoreUtils.storeData(id + "|" + label);
    }

    /** Records a page resume as "resume|page class". */
    public static void a(Context context) {
        LogStoreUtils.storeData("resume|" + context.getClass().getName());
    }

    /** Records a page pause as "pause|page class". */
    public static void b(Context context) {
        LogStoreUtils.storeData("pause|" + context.getClass().getName());
    }
}
