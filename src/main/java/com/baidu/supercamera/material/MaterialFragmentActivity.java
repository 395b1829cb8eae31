/*
 * Shows material categories as a menu above a paging view of fragments, with an empty view for
 * when there are no categories. onCreate wires the views, reads the notification and preview flags
 * from the intent, registers with CategoryManager as an observer and starts a LoadRunnable on
 * TaskRunner. Each observer update copies CategoryManager's categories into the list and rebuilds
 * the pager adapter. Picking a menu item keeps currentIndex in step with the pager, and finish
 * releases the cached fragments and the manager.
 */
package com.baidu.supercamera.material;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.supercamera.ActivityHelper;
import com.baidu.supercamera.AppInitializer;
import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.fastalblum.ui.ImageGridViewPager;
import com.baidu.supercamera.material.selection.CategorySelectionListener;
import com.baidu.supercamera.material.selection.MaterialCategoryMenu;
import com.baidu.supercamera.util.TaskRunner;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.widgets.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class MaterialFragmentActivity extends FragmentActivity implements
        View.OnClickListener, CategorySelectionListener, Observer {

    private ImageButton backButton;
    MaterialCategoryMenu categoryMenu;
    /**
     * Holds MaterialItem2 entries; update refills this same list object in place, so other holders
     * of the reference see the new contents.
     */
    ArrayList categories;//category data

    private boolean optimalPreview;
    private boolean fromNotification;

    private LinearLayout emptyView;

    private ImageGridViewPager viewPager = null;
    private CategoryPagerAdapter adapter = null;
    /**
     * Maps keys to CategoryFragment values; finish calls release on each value.
     */
    HashMap fragments = null;
    /**
     * Position shared by the menu highlight and the pager; it is kept across updates, so a refresh
     * reopens the same index.
     */
    private int currentIndex = 0;

    /**
     * Searches categories for the first entry equal to item and moves the pager there. For
     * categories [A, B, C] and item B, currentIndex becomes 1. If there is no match or no list,
     * currentIndex and the pager stay as they were.
     */
    @Override
    public final void onCategorySelected(MaterialItem2 item) {
        boolean find = false;
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                MaterialItem2 temp = (MaterialItem2) categories.get(i);
                if (temp.equals(item)) {
                    currentIndex = i;
                    find = true;
                    break;
                }
            }
        }

        if (find) {
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Builds the download confirmation dialog; the tag goes to ConfirmClickListener, and both the
     * cancel button and cancelling the dialog are routed to listeners holding this activity.
     */
    public final void showConfirmDialog(int tag) {
        AlertDialogBuilder.create(this, false, false).setMessage(R.string.material_confirm_download)
                .setPositiveButton(R.string.material_confirm, new ConfirmClickListener(this, tag))
                .setNegativeButton(R.string.material_cancel, new CancelClickListener(this))
                .setOnCancelListener(new DialogCancelListener(this));
    }

    public final boolean isOptimalPreview() {
        return optimalPreview;
    }

    @Override
    public void finish() {
        super.finish();
        // Calls release() on every cached fragment and then releases CategoryManager. MainActivity is
        // reopened only when the activity was started from a notification.
        if (fragments != null && fragments.size() > 0) {
            Iterator iterator = fragments.keySet().iterator();
            while (iterator.hasNext()) {
                ((CategoryFragment)fragments.get(iterator.next())).release();
            }
        }
        CategoryManager.getInstance().release();
        if (fromNotification) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.material_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_center);
        backButton = (ImageButton) findViewById(R.id.material_back);
        backButton.setOnClickListener(this);
        categoryMenu = (MaterialCategoryMenu) findViewById(R.id.material_category_menu);
        categoryMenu.setOnCategorySelectionListener(this);
        categoryMenu.setHighlightColor(getResources().getColor(com.baidu.supercamera.R.color.photoframe_main_color));
        //pager
        viewPager = (ImageGridViewPager) findViewById(R.id.material_pager);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setCurrentItem(currentIndex);
        emptyView = (LinearLayout) findViewById(R.id.material_empty_view);
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras default to false, so an intent without them opens the screen as a
            // normal, non-preview entry.
            fromNotification = intent.getBooleanExtra("from_notify", false);
            optimalPreview = intent.getBooleanExtra("optimal_preview", false);
        }
        if (fromNotification) {
            AppInitializer.getInstance().setForeground(true);
        }
        // Resets the preference under photoFrameShopCheckNewKey to an empty string each time this
        // screen is created.
        Utility.putPrefString(this, Utility.photoFrameShopCheckNewKey(), "");
        categoryMenu.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Registers before starting LoadRunnable; update runs whenever CategoryManager notifies
        // its observers.
        CategoryManager.getInstance().registerObserver(this);
        TaskRunner.execute(new LoadRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the screen from CategoryManager's current categories. A non-empty list refreshes
     * the menu at currentIndex and installs a new CategoryPagerAdapter. An empty list hides the
     * menu and pager and shows the empty view, with offline artwork when isNetworkAvailable
     * returns false and empty-shop artwork otherwise.
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.i("java_bing", "MaterialFragmentActivity update...");
        if (categories == null)
            categories = new ArrayList();
        else {
            categories.clear();
        }
        categories.addAll(CategoryManager.getInstance().getCategories());
        Log.i("java_bing", "mMaterialCategories:" + categories);
        if (categories != null && categories.size() > 0) {
            categoryMenu.setCategories(categories, currentIndex);
            viewPager.setCurrentItem(currentIndex);
            // A fresh adapter on every update makes the pager drop its earlier pages and build
            // them again from the new list.
            adapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            categoryMenu.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            ((ImageView) emptyView.findViewById(R.id.material_empty_image)).setImageResource(R.drawable.material_offline);
            ((TextView) emptyView.findViewById(R.id.material_empty_text)).setText(R.string.material_offline);
        } else {
            if (!MaterialImageLoader.isNetworkAvailable(this.getApplicationContext())) {
                categoryMenu.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ((ImageView) emptyView.findViewById(R.id.material_empty_image)).setImageResource(R.drawable.material_offline);
                ((TextView) emptyView.findViewById(R.id.material_empty_text)).setText(R.string.material_offline);
            } else {
                categoryMenu.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ((ImageView) emptyView.findViewById(R.id.material_empty_image)).setImageResource(R.drawable.material_empty);
                ((TextView) emptyView.findViewById(R.id.material_empty_text)).setText(R.string.material_empty);
            }
        }
    }

    /**
     * The ActivityHelper is built with this activity, and no reference to it is kept here.
     */
    public MaterialFragmentActivity() {
        new ActivityHelper(this);
    }
}
