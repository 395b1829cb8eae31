/*
 * Backs a list of MaterialItems, inflating material_list_item rows only when no recycled view is
 * offered and loading each icon through MaterialImageLoader. The list can be swapped with
 * setItems, after which the caller notifies, or dropped with release, after which the count is 0.
 */
package com.baidu.supercamera.material;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.supercamera.R;

import java.util.ArrayList;

/**
 * Shows materials as an icon with a name. A downloaded material shows its local icon.
 */
public class MaterialListAdapter extends BaseAdapter {
    protected final Context context;
    protected ArrayList items;

    public MaterialListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    /** Drops the list and the icons loaded for it. */
    public void release() {
        items = null;
        // bitmapCache is static, so this empties it for every user of MaterialImageLoader, not
        // just this list.
        MaterialImageLoader.bitmapCache.clear();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        // Expects items to be set and the position in range; a list view asks only for positions
        // below getCount.
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.material_list_item, parent, false);
        }
        MaterialItem item = (MaterialItem) items.get(position);
        ((TextView) convertView.findViewById(R.id.material_name)).setText(item.name);
        // A non-empty showIconPath, set once the material is downloaded, wins over iconUrl, so
        // downloaded items show their local icon without the network.
        MaterialImageLoader.loadImage(context,
                TextUtils.isEmpty(item.showIconPath) ? item.iconUrl : item.showIconPath,
                (ImageView) convertView.findViewById(R.id.material_icon), false, null);
        return convertView;
    }
}
