/*
 * Holds the header views that AlbumGridAdapter looks up once per inflated row and stores as that
 * row's tag; the constructor argument is not kept.
 */
package com.baidu.supercamera.album;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {

    public LinearLayout container;
    public ImageView checkBox;
    public TextView title;
    public TextView count;
    public TextView dateText;

    ViewHolder(AlbumGridAdapter diaryadapter) {
    }
}
