package com.baidu.supercamera.common;

import android.content.Context;

import com.baidu.supercamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-key filter offered on a capture: the label FilterFactory knows it by, and its name, icon
 * and colour on the filter bar. Index 0 of the list is the original photo.
 */
public class FilterItem {

	/** The labels and names of the filters offered after a capture. */
	private static final Object[][] FILTERS = {
			{"original", R.string.wonder_filter_original},
			{"holga", R.string.wonder_filter_holga},
			{"huiyi", R.string.wonder_filter_huiyi},
			{"gubao", R.string.wonder_filter_gubao},
			{"fugulive", R.string.wonder_filter_fugu},
			{"lomolive", R.string.wonder_filter_lomolive},
			{"g3live", R.string.wonder_filter_g3live},
			{"hefelive", R.string.wonder_filter_hefelive},
			{"jiuguanlive", R.string.wonder_filter_jiuguanlive}};

	private static List<FilterItem> sFilters;

	public String label;
	public int labelRes;
	public int iconRes;
	public int colorRes;

	public FilterItem(String label, int labelRes) {
		this.label = label;
		this.labelRes = labelRes;
		boolean original = "original".equals(label);
		this.iconRes = original ? R.drawable.wonder_filter_original : R.drawable.wonder_filter_icon;
		this.colorRes = original ? R.color.filter_item_original : R.color.filter_item_effect;
	}

	/** Loads the filters offered on a capture of the given mode (the same for every mode). */
	public static void load(Context context, int mode, boolean live) {
		List<FilterItem> filters = new ArrayList<FilterItem>();
		for (Object[] filter : FILTERS) {
			filters.add(new FilterItem((String) filter[0], (Integer) filter[1]));
		}
		sFilters = filters;
	}

	/** The filters last loaded, or null before the first load. */
	public static List<FilterItem> getFilters() {
		return sFilters;
	}

	/** The filter handed to the save pipeline; none for no item. */
	public static FilterParams toParams(FilterItem item) {
		if (item == null) {
			return null;
		}
		FilterParams params = new FilterParams();
		params.label = item.label;
		return params;
	}

	/** True for the original photo, which no filter changes. */
	public boolean isEmpty() {
		return "original".equals(label);
	}
}
