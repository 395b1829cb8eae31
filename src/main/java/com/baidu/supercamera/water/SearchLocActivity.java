/*
 * Lets the user pick a location and returns it to the caller as the "new_location" extra. onCreate
 * reads a city code and a latitude/longitude pair from the launching intent. When the pair is
 * present, it starts a LocationRequest whose callback holds this activity. refreshList fills the
 * ListView from the results field and, on calls after the first, shows currentAddress in a header
 * row. The title bar switches between a location panel with a search button and a text field
 * capped at 20 characters. Tapping the header or a row sets RESULT_OK with the chosen text and
 * finishes.
 */
package com.baidu.supercamera.water;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.share.InputLimitWatcher;
import com.baidu.supercamera.water.data.LocationRequest;

import java.util.ArrayList;

public class SearchLocActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    ListView listView;
    EditText cityInput;
    private InputLimitWatcher limitWatcher;
    LocationAdapter adapter;
    View headerView;
    String currentAddress;
    /**
     * Raw list whose entries onItemClick casts to PoiItem, so any other type stored here fails
     * only when its row is tapped.
     */
    ArrayList results;
    /**
     * True until the first refreshList call, which shows the list without a header; every later
     * call adds or updates the current-address header.
     */
    boolean firstLoad = true;
    private InputMethodManager inputMethodManager;
    private EditText searchInput;
    private View backButton, cancelButton, locationPanel, clearTextButton, searchButton, searchIcon;
    private double[] latLng;
    String cityCode;

    /**
     * 首次只显示搜索结果,之后在列表头部显示当前地址
     */
    static void refreshList(SearchLocActivity activity) {
        // Reads results, currentAddress and firstLoad from the passed activity, so results and
        // currentAddress must be set before the call.
        if (!activity.firstLoad) {
            // The adapter is detached before addHeaderView because older Android versions refuse
            // to add a header to a ListView that already has an adapter.
            activity.listView.setAdapter(null);
            // The header is inflated and added once; later calls reuse it and only replace its
            // text.
            if (activity.headerView == null) {
                activity.headerView = LayoutInflater.from(activity).inflate(R.layout.location_header, null);
                activity.listView.addHeaderView(activity.headerView);
            }
            ((TextView) activity.headerView.findViewById(R.id.location_header_text)).setText(activity.currentAddress);
            activity.adapter = new LocationAdapter(activity, activity.results);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setOnItemClickListener(activity);
        } else {
            activity.adapter = new LocationAdapter(activity, activity.results);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setOnItemClickListener(activity);
            activity.firstLoad = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches the bar to location-panel mode and hides the soft keyboard; the
            // InputMethodManager is looked up lazily and cached in the field, which the
            // search-button branch also uses.
            case R.id.location_title_search:
                setSearchMode(true);
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                }
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                break;
            case R.id.location_btn_backward:
                finish();
                break;
            case R.id.location_title_search_icon:
                // The icon only acts while the search button is visible, that is while
                // setSearchMode(true) is in effect; otherwise the tap does nothing.
                if (searchButton.getVisibility() == View.VISIBLE) {
                    setSearchMode(false);
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                }
                break;
            case R.id.location_title_search_color:
                // Opens the text field, makes it focusable before requestFocus so the request can
                // succeed, then raises the keyboard on it.
                setSearchMode(false);
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                }
                inputMethodManager.showSoftInput(searchInput, 0);
                break;
            // Clearing the text falls through to the default branch, which only breaks.
            case R.id.location_tv_clear_text:
                searchInput.setText("");
            default:
                break;
        }
    }

    private static void setVisibilityAll(int v, View... vx) {
        for (View view : vx) {
            view.setVisibility(v);
        }
    }

    /**
     * 切换搜索栏显示
     * 
     * @param enable
     *            true 时隐藏输入框并显示位置面板,false 时相反
     */
    private void setSearchMode(boolean enable) {
        // true hides the field with its clear and cancel buttons (GONE, so they take no layout
        // space) and shows the panel and search button; false swaps both sets.
        int v = enable ? View.GONE : View.VISIBLE;
        setVisibilityAll(v, clearTextButton, cancelButton, searchInput);
        int v2 = enable ? View.VISIBLE : View.GONE;
        setVisibilityAll(v2, locationPanel, searchButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_location_activity);
        backButton = findViewById(R.id.location_title_search);
        // cityInput and searchInput are found by the same id, so this activity's text watcher and
        // the 20-character limit watcher are attached to one EditText.
        cityInput = (EditText) findViewById(R.id.location_search_et_input);
        listView = (ListView) findViewById(R.id.location_search_place_list);
        searchButton = findViewById(R.id.location_title_search_color);
        clearTextButton = findViewById(R.id.location_tv_clear_text);
        searchIcon = findViewById(R.id.location_title_search_icon);
        cancelButton = findViewById(R.id.location_title_search);
        backButton = findViewById(R.id.location_btn_backward);
        locationPanel = findViewById(R.id.location_panel);
        searchInput = (EditText) findViewById(R.id.location_search_et_input);

        searchInput.addTextChangedListener(this);
        listView.setOnScrollListener(this);

        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);

        // Caps input at 20 characters and reports keyword changes to a SearchKeywordCallback built
        // with this activity.
        limitWatcher = new InputLimitWatcher(cityInput, 20);
        cityInput.addTextChangedListener(limitWatcher);
        limitWatcher.setListener(new SearchKeywordCallback(this));
        cityCode = getIntent().getStringExtra("city_code");
        getIntent().getStringExtra("addr");
        latLng = getIntent().getDoubleArrayExtra("Lat_Ing");
        // The nearby search only starts when the caller passed "Lat_Ing"; elements 0 and 1 go to
        // LocationRequest in that order, so the array needs at least two values.
        if (latLng != null) {
            new LocationRequest(latLng[0], latLng[1]).start(new SearchResultCallback(this));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        LogUtils.d("SearchLocActivity", "position is" + position);
        // Once the header exists the ListView counts it as position 0, so positions shift down by
        // one; tapping the first result gives 1, becomes 0 and reads results.get(0).
        if (headerView != null) {
            position = position - 1;
        }

        Intent intent = new Intent();
        // 点击列表头部时使用当前位置
        if (position == -1) {

            intent.putExtra("new_location", currentAddress);
        } else {
            PoiItem item = (PoiItem) results.get(position);
            Toast.makeText(this, item.name + "," + item.address, Toast.LENGTH_SHORT).show();
            // The returned text joins name and address with no separator, while the toast
            // separates them with a comma.
            intent.putExtra("new_location", item.name + item.address);
        }

        // setResult runs before finish so the caller receives RESULT_OK together with the extra.
        setResult(Activity.RESULT_OK, intent);

        finish();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // When the user starts dragging the list, whichever view holds focus loses it; a fling
        // without a touch drag does not trigger this.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
