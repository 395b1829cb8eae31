// Stand-in for the Baidu Mobile Statistics SDK's event service (outside code no registry serves): records each event and page resume/pause in memory.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static final List<String> sRecords = new ArrayList<String>();

    /** Records an event as "id|label". */
    public static synchronized void a(Context context, String id, String label) {
        sRecords.add(id + "|" + label);
    }

    /** Records a page resume as "resume|page class". */
    public static synchronized void a(Context context) {
        sRecords.add("resume|" + context.getClass().getName());
    }

    /** Records a page pause as "pause|page class". */
    public static synchronized void b(Context context) {
        sRecords.add("pause|" + context.getClass().getName());
    }

    /** The records so far, oldest first. */
    public static synchronized List<String> records() {
        return new ArrayList<String>(sRecords);
    }
}
