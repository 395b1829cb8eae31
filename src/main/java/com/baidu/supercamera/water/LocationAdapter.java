/*
 * Adapts a list of PoiItem objects to single-line rows for a list view. Each row shows the entry's
 * name and address joined by a comma. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.baidu.supercamera.water;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.supercamera.R;

import java.util.List;

public final class LocationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Raw list; every element must be a PoiItem, or the cast in getView throws.
     */
    private List items;
    private Context context;

    public LocationAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated only when there is nothing to recycle; otherwise the cached holder
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.location_item, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.location_text);
            holder.divider = convertView.findViewById(R.id.divider);

            convertView.findViewById(R.id.location_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PoiItem entry = (PoiItem) items.get(position);
        // Name "A" and address "B" give "A,B"; a null field prints as "null".
        holder.title.setText(entry.name + "," + entry.address);
        // The divider is hidden on every row, including recycled ones.
        holder.divider.setVisibility(View.GONE);

        return convertView;
    }

}
