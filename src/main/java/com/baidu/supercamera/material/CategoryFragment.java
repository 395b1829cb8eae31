/*
 * Builds a three-column grid for one category. The category is picked by the "index" argument from
 * the host activity's categories, and the grid is filled with CategoryManager's materials for it.
 * A tap passes the item's material id to the activity's confirm dialog.
 */
package com.baidu.supercamera.material;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A page of the material centre: the materials of one category. Tapping one asks to download it.
 */
public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    private MaterialListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MaterialFragmentActivity activity = (MaterialFragmentActivity) getActivity();
        // Needs a MaterialFragmentActivity host whose categories are already filled, and an
        // "index" argument that lies inside that list.
        MaterialItem2 category = (MaterialItem2) activity.categories.get(getArguments().getInt("index"));
        // The adapter gets a new filtered list, so later loads in CategoryManager do not change
        // this page.
        adapter = new MaterialListAdapter(activity, CategoryManager.getInstance().getMaterials(category));
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return gridView;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((MaterialFragmentActivity) getActivity()).showConfirmDialog(
                ((MaterialItem) adapter.getItem(position)).materialId);
    }

    /** Releases the page's list and icons. */
    public void release() {
        // adapter is still null if no view was ever created.
        if (adapter != null) {
            adapter.release();
        }
    }
}
