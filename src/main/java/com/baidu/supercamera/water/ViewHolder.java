/*
 * Caches the title and divider views of one location list row.
 */
package com.baidu.supercamera.water;

import android.view.View;
import android.widget.TextView;

final class ViewHolder {
    public TextView title;
    public View divider;

    ViewHolder() {
    }
}
