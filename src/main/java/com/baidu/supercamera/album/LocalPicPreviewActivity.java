/*
 * Album screen that lists local photos grouped by date under two tabs, the self tab and the other
 * tab. onCreate starts one asynchronous load per tab through LocalAlbumManager. onLoaded stores
 * each result in selfGroups or otherGroups and, when that result belongs to the active tab, copies
 * it into displayGroups and builds the grid adapter. A tap either opens PhotoViewerActivity at the
 * photo's flat index or, in edit mode, toggles the item's ready flag, which getSelectedImages and
 * the delete confirmation read. removeImage edits the group lists and sets dataChanged, so
 * onResume refreshes the adapter.
 */
package com.baidu.supercamera.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.PhotoViewerActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.widgets.AlertDialogBuilder;
import com.baidu.supercamera.widgets.GalleryPickerView;
import com.baidu.supercamera.widgets.SelectButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 */
public class LocalPicPreviewActivity extends ImageActivity implements View.OnClickListener,
        SelectionListener, AlbumGroupsListener {

    /**
     * 界面正常状态时两侧的布局
     */
    private View homeButton;

    private View backButton;

    /**
     * 正常状态与编辑状态时的标题栏
     */
    private View normalBar;

    private View editBar;

    /**
     * 界面
     */
    private TextView emptyHint;

    private TextView titleText;

    private ListView listView;

    /**
     * 按钮
     */
    SelectButton selfTab;

    private SelectButton otherTab;

    private View deleteButton;

    private View doneButton;

    /**
     * 加载图片
     */
    private LocalAlbumManager loader;

    /**
     * List the adapter shows. It holds the active tab's DateGroup objects, and switchTab refills
     * this same list object in place so the adapter keeps pointing at it.
     */
    List displayGroups = new ArrayList();

    /**
     * Per-tab group lists; onLoaded replaces these references with each load's result, and
     * switchTab copies one of them into displayGroups.
     */
    List selfGroups = new ArrayList();

    List otherGroups = new ArrayList();

    /**
     * Fetched from AlbumSorter.getInstance on the first photo tap outside edit mode. Before the
     * viewer opens it is filled with the flat list of displayed paths, and onDestroy clears it.
     */
    private AlbumSorter thumbnailCache;

    /**
     * 是否在编辑模式
     */
    boolean editMode = false;

    /**
     * 当前某些图片是否被删除
     */
    boolean dataChanged = false;

    /**
     * 加载提示
     */
    private View loadingView;

    /**
     * gridview缩略图宽度
     */
    int thumbWidth;

    private GestureDetector gestureDetector;

    private GestureDetector.OnGestureListener gestureListener;

    /**
     * 没有图片时的提示
     */
    View emptyView;

    /**
     * 删除时的进度对话框
     */
    ProgressDialog progressDialog;

    public LocalPicPreviewActivity() {
        new PreviewTouchHelper(this);
        // The listener is built here so that onCreate can pass it to the GestureDetector.
        gestureListener = new GestureListener(this);
    }

    /**
     * 显示进度对话框
     */
    void showProgressDialog() {
        // Only one dialog at a time: a call while a dialog reference exists does nothing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.album_deleting));
        }
    }

    /**
     * 隐藏进度对话框
     */
    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the reference lets the next showProgressDialog create a new dialog.
            progressDialog = null;
        }
    }

    /**
     * 删除文件
     */
    synchronized void deletePhotoFile(String path) {
        // Synchronized on the activity, so concurrent deletions run one at a time. The file is
        // deleted first, then its media entry is removed by absolute path, and any exception from
        // either step is swallowed.
        try {
            File file = new File(path);
            file.delete();
            Utility.deleteImageByPath(file.getAbsolutePath(), this);
        } catch (Exception e) {
        }
    }

    /**
     * 从当前标签的分组中移除指定路径的图片
     */
    void removeImage(String path) {
        // Finds the group and item position of the path within displayGroups. The inner break ends
        // only the scan of the current group.
        if (displayGroups != null && displayGroups.size() != 0) {
            int[] position = {-1, -1};
            int size = displayGroups.size();
            for (int i = 0; i < size; i++) {
                DateGroup group = (DateGroup)displayGroups.get(i);
                for (int j = 0; j < group.items.size(); j++) {
                    if (group.items.get(j).path.equals(path)) {
                        position[0] = i;
                        position[1] = j;
                        break;
                    }
                }
            }
            // If the path is not shown in the current tab, nothing changes and dataChanged stays
            // false.
            if (position[0] < 0) {
                return;
            }
            // displayGroups holds the same DateGroup objects as the active tab's list, so removing
            // an item from the group updates both. A group whose last item is removed is dropped
            // from both lists, so no empty group remains.
            List groups;
            if (selfTab.active) {
                groups = selfGroups;
            } else {
                groups = otherGroups;
            }
            List items = ((DateGroup)groups.get(position[0])).items;
            if (items.size() == 1) {
                groups.remove(position[0]);
                displayGroups.remove(position[0]);
            } else {
                items.remove(position[1]);
            }
            dataChanged = true;
        }
    }

    /**
     * 确认删除对话框
     */
    private void confirmDelete() {
        // The selection is read from the active tab's ready flags. When nothing is selected, a
        // toast is shown and no dialog is built.
        int count = getSelectedImages().size();

        if (count == 0) {
            ToastUtils.show(R.string.album_none_selected);
            return;
        }

        // PreviewClickListener receives this activity and handles the confirmed choice; the
        // negative button has no listener.
        AlertDialogBuilder.create(this, true, false)
                .setMessage(R.string.album_delete_confirm)
                .setPositiveButton(R.string.album_delete_yes, new PreviewClickListener(this))
                .setNegativeButton(R.string.album_delete_no, null);
    }

    /**
     * 异步加载图片
     */
    private void loadImages(boolean self) {
        // The result arrives later through onLoaded with the same self flag, because this activity
        // is passed as the listener.
        loader.loadAlbumGroups(this, self);
    }

    /**
     * 清除所有选中状态。
     */
    private void clearChecked() {
        for (int i = 0; i < displayGroups.size(); i++) {
            DateGroup group = (DateGroup)displayGroups.get(i);
            for (int j = 0; j < group.items.size(); j++) {
                ImageItem item = group.items.get(j);
                // ready is the selection flag. Only groups in displayGroups are reset, which are
                // the active tab's groups.
                item.ready = false;
            }
        }
    }

    /**
     * 切换选项
     */
    final void switchTab(boolean self) {
        // Until onLoaded has built an adapter, tab switches are ignored.
        if (displayGroups == null || adapter == null) {
            return;
        }

        // Selection on the tab being left is cleared, so it does not come back when the user
        // switches back to that tab.
        clearChecked();

        if (self) {
            otherTab.setActive(false);
            selfTab.setActive(true);
            displayGroups.clear();
            displayGroups.addAll(selfGroups);
            adapter.notifyDataSetChanged();

            // The empty view belongs to the self tab only; the other tab always hides it.
            if (displayGroups.size() == 0 && selfTab.active) {
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            selfTab.setActive(false);
            otherTab.setActive(true);
            displayGroups.clear();
            displayGroups.addAll(otherGroups);
            adapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新选中照片数量。
     */
    private void updateSelectedCount() {
        titleText.setText(getString(R.string.album_selected_count, getSelectedImages().size()));
    }

    /**
     * 获取当前标签下被选中的照片的列表
     * 
     * @return 被选中的照片的列表
     */
    public final List getSelectedImages() {
        // Walks the active tab's own list rather than displayGroups. Only one of length and
        // length2 is set, matching the active tab.
        List selectedImages = new ArrayList();
        int length = 0;
        int length2 = 0;
        if (selfTab.active) {
            length = selfGroups.size();
        } else {
            length2 = otherGroups.size();
        }

        DateGroup group;
        if (selfTab.active) {
            for (int i = 0; i < length; i++) {
                group = (DateGroup)selfGroups.get(i);
                for (int j = 0; j < group.items.size(); j++) {
                    ImageItem item = group.items.get(j);
                    if (item.ready) {
                        selectedImages.add(item);
                    }
                }
            }
        } else {
            for (int i = 0; i < length2; i++) {
                group = (DateGroup)otherGroups.get(i);
                for (int j = 0; j < group.items.size(); j++) {
                    ImageItem item = group.items.get(j);
                    if (item.ready) {
                        selectedImages.add(item);
                    }
                }
            }
        }

        return selectedImages;
    }

    @Override
    public final void onPhotoLongClick(int groupIndex, int imageIndex) {
        // A long press outside edit mode enters edit mode and selects the pressed photo; during
        // edit mode a long press does nothing.
        if (!editMode) {
            setEditMode(true);
            onPhotoSelected(true, groupIndex, imageIndex);
        }
    }

    @Override
    public final void onLoaded(List result, int status, boolean self) {
        // 显示结束后，读取内容界面的加载提示消失
        loadingView.setVisibility(View.GONE);

        // Status 201 shows the empty hint and leaves the groups untouched, and status 0 is
        // success. Any other status only hides the loading view.
        if (status == 201) {
            emptyHint.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            // A null result is stored as an empty list, so later size checks and tab switches
            // still work.
            if (result == null) {
                result = new ArrayList();
            }

            if (self == true) {
                selfGroups = result;
            } else {
                otherGroups = result;
            }

            // Only the load for the active tab fills displayGroups, and it creates a new
            // AlbumGridAdapter over that shared list. The other tab's result waits in its own list
            // until switchTab copies it in.
            if (selfTab.active && self || otherTab.active && !self) {
                displayGroups.addAll(result);
                adapter = new AlbumGridAdapter(this, displayGroups, this);
                listView.setAdapter(adapter);
            }

            // For example, when the self load returns no groups while the self tab is active, the
            // empty view is shown.
            if (displayGroups.size() == 0 && selfTab.active && self) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置编辑模式
     */
    public final void setEditMode(boolean edit) {
        // Expects onLoaded to have set the adapter, because the adapter is cast to
        // AlbumGridAdapter and told the new mode. While editing, the edit bar replaces the normal
        // bar and the done button is hidden.
        editMode = edit;
        if (editMode) {
            normalBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        } else {
            normalBar.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }

        ((AlbumGridAdapter)adapter).setSelectMode(editMode);
    }

    @Override
    public final void onGroupSelected(boolean selected, int groupIndex) {
        // 修改(全选按钮)图片的选择状态
        LinearLayout photoContainer = (LinearLayout)listView.findViewWithTag("grid" + groupIndex);
        // Photos of the group sit in the row container tagged "grid" plus the group index.
        DateGroup currentGroup = (DateGroup)displayGroups.get(groupIndex);
        List imageItems = currentGroup.items;
        int photoNum = imageItems.size();

        // 选择所有图片
        for (int i = 0; i < photoNum; i++) {
            // Rows hold four photos, so item i is child i % 4 of row i / 4; for example, item 9 is
            // the second view of the third row.
            GalleryPickerView picker = (GalleryPickerView)((ViewGroup)photoContainer.getChildAt(i / 4)).getChildAt(i % 4);
            picker.setPicked(selected);

            ImageItem item = (ImageItem)(imageItems.get(i));
            item.ready = selected;
        }

        // The title shows the new total for the whole active tab.
        updateSelectedCount();
    }

    @Override
    public final void onPhotoSelected(boolean selected, int groupIndex, int imageIndex) {
        // An out-of-range group index is ignored.
        if (displayGroups == null || groupIndex >= displayGroups.size()) {
            return;
        }

        List group = ((DateGroup)displayGroups.get(groupIndex)).items;
        ImageItem item = (ImageItem)(group.get(imageIndex));

        if (editMode) {
            item.ready = selected;
            updateSelectedCount();

            // The group header is found by the integer tag groupIndex and is marked selected only
            // when every item in the group is ready.
            View curView = listView.findViewWithTag(groupIndex);

            // 遍历组下所有图片确定该组是否被全选了，决定是否修改组状态
            boolean allSelected = true;
            for (int i = 0; i < group.size(); i++) {
                item = (ImageItem)group.get(i);
                if (!item.ready) {
                    allSelected = false;
                    break;
                }
            }

            if (!allSelected) {
                curView.setSelected(false);
            } else {
                curView.setSelected(true);
            }
        } else {
            // Outside edit mode, a tap opens the viewer, and all displayed paths are flattened in
            // group order into the shared AlbumSorter list.
            if (thumbnailCache == null) {
                thumbnailCache = AlbumSorter.getInstance();
            }
            thumbnailCache.clearFilePaths();

            ArrayList usualPlus = new ArrayList();
            for (int i = 0; i < displayGroups.size(); i++) {
                usualPlus.addAll(((DateGroup)displayGroups.get(i)).items);
            }
            String[] paths = new String[usualPlus.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = ((ImageItem)usualPlus.get(i)).path;
            }
            thumbnailCache.setFilePaths(paths);

            Intent prev = new Intent(LocalPicPreviewActivity.this, PhotoViewerActivity.class);
            // Extras for the viewer: a from_preview flag, whether the self tab is active, and the
            // photo's flat index.
            prev.putExtra("from_preview", true);
            prev.putExtra("is_self", selfTab.active);
            // The index is the photo's position in the flat list: the sizes of the earlier groups
            // plus imageIndex. For example, group sizes 5 and 3 with groupIndex 1 and imageIndex 2
            // give 5 + 2 = 7.
            int index = 0;
            for (int i = 0; i <= groupIndex; i++) {
                if (i != groupIndex) {
                    index += ((DateGroup)displayGroups.get(i)).items.size();
                } else {
                    index += imageIndex;
                }
            }

            prev.putExtra("index", index);
            LocalPicPreviewActivity.this.startActivity(prev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The non-short-circuit | makes the gesture detector see every event, even when the views
        // have already handled it.
        return super.dispatchTouchEvent(event) | gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode and clears the selection; only a back press outside
        // edit mode closes the screen.
        if (editMode) {
            setEditMode(!editMode);
            clearChecked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already active is ignored.
        if (v.getId() == selfTab.getId()) {
            if (!selfTab.active) {
                switchTab(true);
            }
        } else if (v.getId() == otherTab.getId()) {
            if (!otherTab.active) {
                switchTab(false);
            }
        } else if (v.getId() == homeButton.getId()) {
            // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance and closes
            // the activities above it, then this screen finishes. The done button does the same.
            Intent prev = new Intent(LocalPicPreviewActivity.this, MainActivity.class);

            prev.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            prev.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(prev);
            finish();
        } else if (v.getId() == deleteButton.getId()) {
            confirmDelete();
        } else if (v.getId() == backButton.getId()) {
            onBackPressed();
        } else if (v.getId() == doneButton.getId()) {
            Intent prev = new Intent(LocalPicPreviewActivity.this, MainActivity.class);

            prev.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            prev.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(prev);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.local_image_list);

        // The loader gets the application context and must exist before loadImages runs below.
        loader = new LocalAlbumManager(getApplicationContext());
        selfTab = (SelectButton)findViewById(R.id.self_tab);
        otherTab = (SelectButton)findViewById(R.id.other_tab);

        emptyHint = (TextView)findViewById(R.id.empty_hint);
        listView = (ListView)findViewById(R.id.photos_view);

        deleteButton = findViewById(R.id.del_image);
        backButton = findViewById(R.id.back_button);

        loadingView = findViewById(R.id.loading_pics);
        emptyView = findViewById(R.id.empty_pics);

        homeButton = findViewById(R.id.home_back);

        normalBar = findViewById(R.id.normal_bar);
        editBar = findViewById(R.id.edit_bar);
        titleText = (TextView)findViewById(R.id.sel_title);
        doneButton = findViewById(R.id.done_button);

        selfTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The loading view stays visible until an onLoaded call hides it; both tabs load in
        // parallel.
        loadingView.setVisibility(View.VISIBLE);
        loadImages(true);
        loadImages(false);

        // 手势检测
        gestureDetector = new GestureDetector(this, gestureListener);

        loader.prepareUsualAlbums();

        // 缩略图宽度为屏幕宽度的三分之一
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a screen 1080 pixels wide gives 360-pixel thumbnails.
        thumbWidth = dm.widthPixels / 3;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared AlbumSorter paths and every group list when the screen is destroyed.
        if (thumbnailCache != null) {
            thumbnailCache.clearFilePaths();
        }

        if (displayGroups != null) {
            displayGroups.clear();
        }
        if (selfGroups != null) {
            selfGroups.clear();
        }
        if (otherGroups != null) {
            otherGroups.clear();
        }

        LogUtils.i("java_bing", "LocalPicPreviewActivity onDestory!");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //其他activity中图片有删除 adapter需要更新。
        if (dataChanged && adapter != null) {
            adapter.notifyDataSetChanged();
            // Reset so the next resume refreshes only after a new change.
            dataChanged = false;
        }
    }

    @Override
    public void onStart() {
        // Calling super keeps ImageActivity's adapter resume on start.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
