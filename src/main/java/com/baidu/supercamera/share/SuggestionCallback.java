package com.baidu.supercamera.share;

import android.widget.ArrayAdapter;

import com.baidu.supercamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the suggestion list shown by SearchAtActivity while keeping its first entry at the top.
 */
public class SuggestionCallback {

    final SearchAtActivity activity;

    SuggestionCallback(SearchAtActivity searchAtActivity) {
        this.activity = searchAtActivity;
    }

    /**
     * Keeps the first entry when there is one. A non-empty list must be mutable and an
     * ArrayList, because it is prepended to and adopted as is.
     */
    public void update(List list) {
        String str = this.activity.suggestions.isEmpty() ? null : (String) this.activity.suggestions.get(0);
        if (list == null || list.size() <= 0) {
            this.activity.suggestions.clear();
            if (str != null) {
                this.activity.suggestions.add(str);
            }
        } else {
            if (str != null) {
                list.add(0, str);
            }
            this.activity.suggestions = (ArrayList) list;
        }
        // A new adapter is built because the list object may have been swapped.
        this.activity.listView.setAdapter(new ArrayAdapter(this.activity, R.layout.at_item, this.activity.suggestions));
    }

}
