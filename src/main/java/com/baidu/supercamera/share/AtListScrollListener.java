/*
 * Hides the soft keyboard whenever the suggestion list starts scrolling.
 */
package com.baidu.supercamera.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Scrolling the list puts the keyboard away.
 */
final class AtListScrollListener implements AbsListView.OnScrollListener {

    private SearchAtActivity activity;

    AtListScrollListener(SearchAtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state, a touch scroll or a fling, hides the keyboard. Returning to idle
        // does nothing.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager manager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The list's window token names the window whose input is closed. Flag 0 requests no
            // special handling.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The callback runs for every scroll step but does no work.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
