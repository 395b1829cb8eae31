package com.baidu.supercamera.water;

import java.util.ArrayList;

import com.baidu.supercamera.request.Response;
import com.baidu.supercamera.request.ResponseListener;
import com.baidu.supercamera.water.model.PoiSearchResponse;

final class PoiSearchResultCallback implements ResponseListener {
	private SearchKeywordCallback owner;
	
	PoiSearchResultCallback(SearchKeywordCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Response response) {
		PoiSearchResponse searchResp = (PoiSearchResponse) response;
        // A null item list becomes an empty list, so refreshList always receives non-null
        // results and old entries are cleared.
        if (searchResp.items != null) {
        	owner.activity.results = searchResp.items;
        	SearchLocActivity.refreshList(owner.activity);
        } else {
        	owner.activity.results = new ArrayList<PoiItem>();
        	SearchLocActivity.refreshList(owner.activity);
        }			
	}	    
}
