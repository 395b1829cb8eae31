/*
 * Starts a place search when a search is clicked. It uses the activity's trimmed city input and
 * city code, and hands the results to a PoiSearchResultCallback. Text changes are ignored.
 */
package com.baidu.supercamera.water;

import com.baidu.supercamera.share.ShareListener;
import com.baidu.supercamera.water.model.PoiSearchRequest;

final class SearchKeywordCallback implements ShareListener {
	final SearchLocActivity activity;
	
	SearchKeywordCallback(SearchLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick(int clickType) {
		// The trimmed text is saved as the current address before the request is built, so "  park
		// " is sent as "park".
		String input = activity.cityInput.getText().toString().trim();
		activity.currentAddress = input;
		new PoiSearchRequest(activity.currentAddress, activity.cityCode).execute(new PoiSearchResultCallback(this));
	}

	@Override
	public void onTextChanged(String text) {}    
}
