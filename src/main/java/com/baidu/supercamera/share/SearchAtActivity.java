/*
 * Search screen whose list starts from a saved history and can later be replaced by suggestions.
 * Typing goes through an InputLimitWatcher given a limit of 140 and the account helper, and the
 * helper holds a SuggestionCallback whose update swaps the list contents and rebuilds the adapter.
 * The adapter, list view, search text and suggestions fields are package-visible so the separate
 * listener classes can read and replace them.
 */
package com.baidu.supercamera.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchAtActivity extends BaseActivity {

    ArrayAdapter adapter;
    ListView listView;
    String searchText;
    /**
     * Starts empty and is filled from the saved history; SuggestionCallback may replace the whole
     * list object instead of editing it.
     */
    ArrayList suggestions = new ArrayList();
    private ShareAccountHelper accountHelper;
    private EditText editText;
    private ImageButton clearButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_at);
        this.editText = (EditText) findViewById(R.id.at_input);
        this.listView = (ListView) findViewById(R.id.at_list);
        this.clearButton = (ImageButton) findViewById(R.id.at_clear);
        TextView textView = (TextView) findViewById(R.id.at_hint);
        // History is a JSON array of strings under the key "searched" in the private "at"
        // preferences; when the key is absent the empty-history hint is shown instead.
        String string = getSharedPreferences("at", Context.MODE_PRIVATE).getString("searched", "");
        if (TextUtils.isEmpty(string)) {
            textView.setText(R.string.at_history_empty);
        } else {
            try {
                JSONArray jSONArray = new JSONArray(string);
                for (int i = 0; i < jSONArray.length(); i++) {
                    this.suggestions.add(jSONArray.getString(i));
                }
            } catch (JSONException e) {
                // A malformed history keeps the entries read before the error and only logs the
                // stack trace.
                e.printStackTrace();
            }
        }
        // The helper is initialised with the application context, not the activity, before the
        // watcher and callback are attached to it.
        this.accountHelper = new AtSuggestionHelper();
        this.accountHelper.init(getApplicationContext());
        this.adapter = new ArrayAdapter(this, R.layout.at_item, this.suggestions);
        this.listView.setAdapter(this.adapter);
        // The watcher gets a limit of 140 and the helper, and reports through SearchInputListener.
        InputLimitWatcher inputLimitWatcher = new InputLimitWatcher(this.editText, 140, this.accountHelper);
        inputLimitWatcher.setListener(new SearchInputListener(this));
        this.editText.addTextChangedListener(inputLimitWatcher);
        this.accountHelper.setSuggestionCallback(new SuggestionCallback(this));
        this.listView.setOnItemClickListener(new AtItemClickListener(this));
        this.listView.setOnScrollListener(new AtListScrollListener(this));
        this.clearButton.setOnClickListener(new ClearButtonListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
