package com.baidu.supercamera.material.selection;

import com.baidu.supercamera.material.MaterialItem2;

/**
 * Told when a category tab is tapped.
 */
public interface CategorySelectionListener {
    void onCategorySelected(MaterialItem2 item);
}
