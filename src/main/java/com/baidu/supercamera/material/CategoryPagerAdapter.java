/*
 * Gives the material centre's pager one CategoryFragment per entry of the activity's categories.
 * Each fragment gets its page position as the "index" argument and is recorded in the activity's
 * fragments map under that position, so the activity can reach the fragment behind any page.
 */
package com.baidu.supercamera.material;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;

/**
 * One CategoryFragment per category; the activity keeps them in its fragments map.
 */
final class CategoryPagerAdapter extends FragmentPagerAdapter {
    private final MaterialFragmentActivity activity;

    CategoryPagerAdapter(MaterialFragmentActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index", position);
        fragment.setArguments(arguments);
        // The map is created when the first page is built; a page built again replaces the entry
        // for its position.
        if (activity.fragments == null) {
            activity.fragments = new HashMap();
        }
        activity.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return activity.categories == null ? 0 : activity.categories.size();
    }
}
