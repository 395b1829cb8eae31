package com.baidu.supercamera.share;

/**
 * Keeps the typed text of SearchAtActivity; the suggestions for it come through the helper.
 */
final class SearchInputListener implements ShareListener {

    private SearchAtActivity activity;

    SearchInputListener(SearchAtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchClick(int clickType) {
    }

    @Override
    public void onTextChanged(String text) {
        this.activity.searchText = text;
    }

}
