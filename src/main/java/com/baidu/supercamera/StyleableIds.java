package com.baidu.supercamera;

/**
 * Attribute sets of the custom views, in the index order they are read.
 */
public class StyleableIds {
	/**
	 * DegreeBarLayout: 0 plus icon, 1 minus icon, 2 small bar, 3 label, 4 hide the icons.
	 */
	public static final int[] attrIdsC = R.styleable.DegreeBarLayout;
}
