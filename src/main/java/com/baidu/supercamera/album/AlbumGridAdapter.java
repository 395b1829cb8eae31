/*
 * Renders each date group as one list row: a header with title, date label and either a photo
 * count or a group checkbox, followed by a grid of thumbnails laid out four per row. The grid is
 * rebuilt on every getView call. Each thumbnail comes from the inherited cache, or is queued on
 * the inherited loader as a LoadRequest carrying a LoadCallback. When a row view is reused, the
 * view hashes of its old thumbnails are collected and passed to loader.skipTags. A single
 * selectMode flag, set by setSelectMode or by any long click, switches headers to checkboxes and
 * thumbnails to pick mode. Clicks report to the SelectionListener using the group and photo
 * indexes stored in each thumbnail's GalleryItemTag.
 */
package com.baidu.supercamera.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.module.gallery.GalleryItemTag;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.widgets.GalleryPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册适配类
 */
public final class AlbumGridAdapter extends PhotoAdapter
    implements View.OnClickListener, View.OnLongClickListener {

    private String logTag;
    Context context;
    private LayoutInflater inflater;
    private List groups;
    private int spacing;
    private int itemSize;
    /**
     * Read on every bind, so changing it takes effect only after notifyDataSetChanged;
     * setSelectMode and onLongClick both do that.
     */
    private boolean selectMode;
    private SelectionListener listener;

    public AlbumGridAdapter(Context context, List list, SelectionListener listener) {
        super();

        this.logTag = "DiaryAdapter";
        this.selectMode = false;

        this.context = context;
        groups = list;
        inflater = LayoutInflater.from(this.context);
        spacing = this.context.getResources().getDimensionPixelSize(R.dimen.grid_padding);
        // Four equal squares per row: screen width minus six spacings and 12dp, integer-divided by
        // 4. For example, width 1080, spacing 8 and 12dp as 36px give (1080 - 48 - 36) / 4 = 249.
        // The cast means the context passed in must be an Activity.
        itemSize =
                (((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth() - 6
                        * spacing - Utility.dipToPx(this.context, 12.0F)) / 4;
        loader = new ThumbnailLoader(this.context);
        this.listener = listener;
    }

    /**
     * Walks exactly two levels: each child of layout is a row ViewGroup, and each row child must
     * carry a GalleryItemTag, or the cast fails. An empty layout yields an empty list.
     */
    private static List collectTagIds(ViewGroup layout){
        List ids = new ArrayList();
        int groupCount;
        if((groupCount = layout.getChildCount()) != 0){
            for(int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                ViewGroup group = (ViewGroup)layout.getChildAt(groupIndex);

                int imageCount = group.getChildCount();
                int imageIndex = 0;
                while(imageIndex < imageCount) {
                    ids.add(Integer.valueOf(((GalleryItemTag)group.getChildAt(imageIndex).getTag()).viewHash));
                    imageIndex++;
                }
            }

        }

        return ids;
    }

    private void bindGroupHeader(ViewHolder holder, DateGroup group, int groupIndex) {
        holder.title.setText(group.dateText);

        holder.dateText.setText(group.getDateLabel(context));
        // onClick reads this boxed group index back to report which group was toggled.
        holder.checkBox.setTag(groupIndex);

        // The count is capped in text only; for example, 42 items show "42" plus the suffix, while
        // 150 show "99+" plus the suffix.
        if(group.items.size() < 100){
            holder.count.setText(group.items.size() + context.getString(R.string.picture_count_text));
        }else{
            holder.count.setText("99+" + context.getString(R.string.picture_count_text));
        }

        if(selectMode){
            holder.checkBox.setVisibility(View.VISIBLE);
            // Starts selected and is cleared by the first item that is not ready, so the checkbox
            // reads selected only when every item is ready, including an empty group.
            holder.checkBox.setSelected(true);
            List items = group.items;
            for (int i = 0 ; i < items.size() ; i++) {
                ImageItem item = (ImageItem) items.get(i);
                if (!item.ready) {
                    holder.checkBox.setSelected(false);
                    break;
                }
            }
            holder.count.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.count.setVisibility(View.VISIBLE);
        }
        // Tags the grid container with "grid" plus the group position, for example "grid3".
        holder.container.setTag("grid" + groupIndex);
        holder.checkBox.setOnClickListener(this);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays empty for freshly inflated rows, so skipTags is called only when a recycled row
        // had thumbnails.
        List ids = new ArrayList();
        ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.album_grid_item, null);
            holder = new ViewHolder(this);
            holder.container = (LinearLayout) convertView.findViewById(R.id.album_grid_container);
            holder.title = (TextView) convertView.findViewById(R.id.album_grid_title);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.album_grid_checkbox);
            holder.count = (TextView) convertView.findViewById(R.id.album_grid_count);
            holder.dateText = (TextView) convertView.findViewById(R.id.album_grid_date_text);

            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
            // Hashes must be gathered before removeAllViews drops the old thumbnails, so the
            // loader can be told to skip work still pending for those views.
            ids = collectTagIds(holder.container);
            holder.container.removeAllViews();
        }

        DateGroup group = (DateGroup) groups.get(position);
        bindGroupHeader(holder, group, position);

        LinearLayout layout = null;
        // The first index is 0, so a row layout always exists before the first addView; a new row
        // starts at indexes 0, 4, 8 and so on.
        for(int index = 0; index < group.items.size(); index++) {
            if(index % 4 == 0) { // 每行4个Item
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                holder.container.addView(layout, params2);
            }

            ImageItem item = group.items.get(index);
            View convertViewTmp = inflater.inflate(R.layout.gallery_item, null);

            GalleryPickerView imageView = (GalleryPickerView) convertViewTmp;
            String fileName = item.getCacheName();

            GalleryItemTag tag = new GalleryItemTag();
            tag.cacheName = fileName;
            tag.groupIndex = position;
            tag.photoIndex = index;
            tag.path = item.path;
            // collectTagIds reads this back when the row is reused, to identify this exact view
            // instance to the loader.
            tag.viewHash = imageView.hashCode();
            imageView.setTag(tag);

            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(this);
            imageView.setPickMode(selectMode);
            if(selectMode){
                imageView.setPicked(item.ready);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            // 根据Item位置添加适当的边距
            if(index % 4 == 0){
                params.setMargins(0, spacing, spacing, spacing);
            } else if(index % 4 == 3){
                params.setMargins(spacing, spacing, 0, spacing);
            } else {
                params.setMargins(spacing, spacing, spacing, spacing);
            }
            layout.addView(convertViewTmp, params);

            // While the inherited paused flag is set, thumbnails stay blank and no load is queued.
            if(paused){
                imageView.setImageBitmap(null);
            } else {
                String filePath = item.path;
                String cacheKey = item.getCacheName();
                Bitmap cacheBm = cache.get(cacheKey);
                imageView.setImageBitmap(null);
                // On a cache miss, the request carries the path hash and a LoadCallback holding
                // the item and the view; ThumbnailSetter later applies the bitmap only if the
                // view's tag still names this item.
                if(cacheBm == null){
                    LoadRequest lr = new LoadRequest(item, imageView, filePath.hashCode(), new LoadCallback(this, item, imageView));
                    loader.enqueue(lr);
                } else{
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(cacheBm);
                }
            }
        }

        if(ids.size() > 0){
            loader.skipTags(ids);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        LogUtils.d(logTag, "onClick");
        // A thumbnail click flips its picked state and reports it. A click on the group checkbox
        // flips its selected state and reports the group. Any other view is ignored.
        if(view instanceof GalleryPickerView){
            GalleryPickerView iv = (GalleryPickerView) view;
            boolean isPicked = false;
            if(!iv.isPicked()){
                isPicked = true;
            }
            iv.setPicked(isPicked);
            GalleryItemTag giTag = (GalleryItemTag) iv.getTag();
            if(giTag != null){
                if(listener != null){
                    listener.onPhotoSelected(isPicked, giTag.groupIndex, giTag.photoIndex);
                }
            }
        } else {
            if(view.getId() == R.id.album_grid_checkbox){
                // The group index comes from the tag set in bindGroupHeader.
                int groupIndex = (Integer) view.getTag();

                boolean isPicked = false;
                if(!view.isSelected()){
                    isPicked = true;
                }

                view.setSelected(isPicked);
                listener.onGroupSelected(isPicked, groupIndex);

            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        LogUtils.d(logTag, "onLongClick");
        // Any long click switches the whole list into select mode and rebinds every visible row.
        selectMode = true;
        notifyDataSetChanged();
        GalleryItemTag giTag = (GalleryItemTag) view.getTag();

        if(giTag != null){
            if(listener != null){
                listener.onPhotoLongClick(giTag.groupIndex, giTag.photoIndex);
            }
        }

        // Returning true consumes the long press, so no ordinary click is also delivered for it.
        return true;
    }
}
