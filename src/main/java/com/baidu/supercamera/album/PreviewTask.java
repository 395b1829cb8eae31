/*
 * A progress dialog covers the screen from onPreExecute until the end of onPostExecute, while the
 * file deletion runs on the background thread.
 */
package com.baidu.supercamera.album;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除选中的图片：后台删除文件及其媒体库记录，完成后从列表中移除并退出编辑模式
 */
final class PreviewTask extends AsyncTask<Void, Void, List> {

    private LocalPicPreviewActivity activity;

    PreviewTask(LocalPicPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        activity.showProgressDialog();
    }

    @Override
    protected final List doInBackground(Void... params) {
        List deleted = new ArrayList();
        // The selection is read on the background thread, and each entry is cast to ImageItem for
        // its path.
        List selected = activity.getSelectedImages();
        for (int i = 0; i < selected.size(); i++) {
            String path = ((ImageItem) selected.get(i)).path;
            activity.deletePhotoFile(path);
            // Each path is recorded right after its delete call, so onPostExecute removes exactly
            // the paths that were processed.
            deleted.add(path);
        }
        return deleted;
    }

    @Override
    protected final void onPostExecute(List deleted) {
        for (int i = 0; i < deleted.size(); i++) {
            activity.removeImage((String) deleted.get(i));
        }
        // setEditMode refreshes the adapter, which then shows the list without the deleted photos
        activity.setEditMode(false);
        activity.dataChanged = false;
        // Once the list is updated, the empty view is shown only on the self tab and only when no
        // groups remain.
        if (activity.displayGroups.size() == 0 && activity.selfTab.active) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        activity.dismissProgressDialog();
    }
}
