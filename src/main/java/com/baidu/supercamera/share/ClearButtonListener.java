/*
 * Click listener that empties the at_input text field of the SearchAtActivity it was built with.
 */
package com.baidu.supercamera.share;

import android.view.View;
import android.widget.EditText;

import com.baidu.supercamera.R;

/**
 * Empties the search field.
 */
final class ClearButtonListener implements View.OnClickListener {

    private SearchAtActivity activity;

    ClearButtonListener(SearchAtActivity activity) {
        this.activity = activity;
    }

    /**
     * The field is looked up anew on every click, through the activity kept at construction.
     */
    @Override
    public void onClick(View view) {
        ((EditText) this.activity.findViewById(R.id.at_input)).setText("");
    }

}
