package com.baidu.supercamera.water;

import java.util.ArrayList;

import com.baidu.supercamera.request.Response;
import com.baidu.supercamera.request.ResponseListener;
import com.baidu.supercamera.water.model.PoiListResponse;

final class SearchResultCallback implements ResponseListener {
	private SearchLocActivity activity;
	
	SearchResultCallback(SearchLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Response response) {
		PoiListResponse listResponse = (PoiListResponse) response;
        // A null item list is replaced by an empty list, so refreshList always gets non-null
        // results and stale entries disappear.
        if (listResponse.items != null) {
        	activity.results = listResponse.items;
        	SearchLocActivity.refreshList(activity);
        } else {
        	activity.results = new ArrayList<PoiItem>();
        	SearchLocActivity.refreshList(activity);
        }			
	}
}
