/*
 * A frame adapter for the manager screen that shows each row's delete button. A tap removes that
 * frame's record from the frame database, then has the activity reload its list.
 */
package com.baidu.supercamera.frameshop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.supercamera.R;
import com.baidu.supercamera.material.MaterialItem;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;

import java.util.ArrayList;

/**
 * The downloaded frames, each with a delete button that removes it from the frame database.
 */
final class ManagerFrameAdapter extends FrameShopAdapter implements View.OnClickListener {
    private final PhotoFrameShopManagerActivity activity;

    ManagerFrameAdapter(Context context, PhotoFrameShopManagerActivity activity, ArrayList frames) {
        super(context, frames);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View deleteButton = view.findViewById(R.id.material_delete);
        deleteButton.setVisibility(View.VISIBLE);
        // The row's item is stored on the button as its tag. It is set again on every getView,
        // because a convert view may come back from another position.
        deleteButton.setTag(items.get(position));
        deleteButton.setOnClickListener(this);
        return view;
    }

    public void onClick(View view) {
        // The list on screen changes only through refreshFrames, after the record is removed.
        PhotoFrameShopDbAdapter.getInstance(context).removeRecord((MaterialItem) view.getTag());
        activity.refreshFrames();
    }
}
