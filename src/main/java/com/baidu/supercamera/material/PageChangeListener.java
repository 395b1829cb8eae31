/*
 * Rebuilds the activity's category tab row on each page selection with the new page highlighted.
 * Scroll callbacks are ignored, so the highlight moves only when a page is selected.
 */
package com.baidu.supercamera.material;

import android.support.v4.view.ViewPager;

/**
 * Moves the category tab highlight with the pager.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final MaterialFragmentActivity activity;

    PageChangeListener(MaterialFragmentActivity activity) {
        this.activity = activity;
    }

    public void onPageSelected(int position) {
        activity.categoryMenu.setCategories(activity.categories, position);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
    }
}
