/*
 * Handles a tap on a suggestion. It rebuilds the search history in prefs "at"/"searched" with the
 * picked name first and earlier entries after it, minus repeats of that name. It then returns the
 * name to the calling activity and finishes.
 */
package com.baidu.supercamera.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A picked name goes first into the history in prefs "at"/"searched" (once) and back to the
 * caller as extra "name".
 */
final class AtItemClickListener implements AdapterView.OnItemClickListener {

    private SearchAtActivity activity;

    AtItemClickListener(SearchAtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the activity's suggestions list, which must match the adapter
        // shown.
        String name = (String) this.activity.suggestions.get(position);
        SharedPreferences preferences = this.activity.getSharedPreferences("at", Context.MODE_PRIVATE);
        JSONArray history = new JSONArray();
        // The new array starts with the picked name so it heads the history.
        history.put(name);
        try {
            JSONArray stored = new JSONArray(preferences.getString("searched", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                // Stored copies of the picked name are skipped, so it appears only once. For
                // example, stored [b, a] with pick a gives [a, b].
                if (!name.equals(stored.getString(i))) {
                    history.put(stored.getString(i));
                }
            }
        } catch (JSONException e) {
            // If the stored value is not valid JSON, the history keeps the picked name plus any
            // entries copied before the error.
            e.printStackTrace();
        }
        // commit writes synchronously, so the history is saved before the activity finishes.
        preferences.edit().putString("searched", history.toString()).commit();
        // -1 is Activity.RESULT_OK. The caller reads the name from the "name" extra.
        this.activity.setResult(-1, new Intent().putExtra("name", name));
        this.activity.finish();
    }

}
