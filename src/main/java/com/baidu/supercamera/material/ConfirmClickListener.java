package com.baidu.supercamera.material;

import android.content.DialogInterface;
import android.os.Environment;

import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;
import com.baidu.supercamera.util.TaskRunner;

import java.io.File;

/**
 * Downloads the material whose id is materialId: its zip goes to PhotoFrame/<id>/ on the sdcard, is
 * unpacked there (icon.png, the watermark layout layout.xml and the images it names), and the row
 * is stored with its local paths.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final MaterialFragmentActivity activity;
    private final int materialId;

    ConfirmClickListener(MaterialFragmentActivity activity, int materialId) {
        this.activity = activity;
        this.materialId = materialId;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        final MaterialItem item = CategoryManager.getInstance().findMaterial(materialId);
        if (item == null) {
            return;
        }
        TaskRunner.execute(new Runnable() {
            public void run() {
                String dir = "PhotoFrame" + File.separator + item.materialId;
                File folder = new File(Environment.getExternalStorageDirectory(), dir);
                folder.mkdirs();
                new HttpDownloader().download(item.zipUrl, dir, "material.zip");
                File zip = new File(folder, "material.zip");
                if (zip.length() == 0) {
                    // nothing is stored, and no leftover file answers a retry's exists check
                    zip.delete();
                    return;
                }
                item.zipPath = zip.getPath();
                MaterialImageLoader.unzipFile(item.zipPath, folder.getPath());
                item.showIconPath = new File(folder, "icon.png").getPath();
                item.layoutPath = new File(folder, "layout.xml").getPath();
                item.isLocal = 1;
                item.setDownloadTime(String.valueOf(System.currentTimeMillis()));
                PhotoFrameShopDbAdapter.getInstance(activity.getApplicationContext()).updateRecord(item);
            }
        });
    }
}
