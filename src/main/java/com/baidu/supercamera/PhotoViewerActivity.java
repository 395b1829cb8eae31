/*
 * Shows one photo at a time from AlbumSorter's list in a black ImageView, with a share button laid
 * over its bottom centre, all built in code. The index field is the only position state. Swipes
 * change it through showPhoto, which ignores out-of-range positions. While resumed, the screen is
 * registered with BeautifyManager as its PhotoViewerListener. This lets a finished save ask
 * whether a path is on screen and swap an entry's path for the saved file.
 */
package com.baidu.supercamera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.supercamera.album.AlbumSorter;
import com.baidu.supercamera.manager.BeautifyManager;
import com.baidu.supercamera.manager.PhotoViewerListener;
import com.baidu.supercamera.model.PathItem;
import com.baidu.supercamera.share.SendMsgActivity;
import com.baidu.supercamera.utils.Utility;

/**
 * 照片浏览：显示相册中点中的照片（extra "index"），左右滑动翻看AlbumSorter中的照片列表
 */
public class PhotoViewerActivity extends BaseActivity implements PhotoViewerListener {

    /**
     * Entries' paths can be rewritten in place by notifyRefresh.
     */
    private PathItem[] items;

    /** 当前显示的照片位置 */
    int index;

    private ImageView imageView;

    /** 按下时的横坐标，抬起时据此判断滑动方向 */
    private float downX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        // 分享显示中的照片
        Button shareButton = new Button(this);
        shareButton.setId(R.id.photo_share);
        shareButton.setText(R.string.photo_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This shares whatever photo index points at when the button is tapped.
                startActivity(new Intent(PhotoViewerActivity.this, SendMsgActivity.class)
                        .putExtra("path", items[index].path));
            }
        });
        FrameLayout layout = new FrameLayout(this);
        layout.addView(imageView);
        layout.addView(shareButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
        items = AlbumSorter.getInstance().buildPhotoItems();
        // A null or empty list closes the screen. The return keeps showPhoto from indexing an
        // empty array.
        if (items == null || items.length == 0) {
            finish();
            return;
        }
        showPhoto(getIntent().getIntExtra("index", 0));
    }

    /**
     * 显示指定位置的照片，超出列表时不变
     */
    void showPhoto(int position) {
        // Swiping past the first or last photo does nothing, because index stays as it was.
        if (position < 0 || position >= items.length) {
            return;
        }
        index = position;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The bitmap is decoded at roughly the screen size rather than at full resolution.
        imageView.setImageBitmap(Utility.decodeSampledRotated(items[index].path, dm.widthPixels, dm.heightPixels));
    }

    /**
     * 滑动超过屏幕宽度的六分之一时翻页：向左滑看下一张，向右滑看上一张
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // The threshold uses integer division. On a screen 1080 pixels wide it is 180, so dx =
            // -200 shows index + 1, while dx = 150 changes nothing.
            if (Math.abs(dx) > getResources().getDisplayMetrics().widthPixels / 6) {
                showPhoto(dx < 0 ? index + 1 : index - 1);
            }
        }
        // Every event is consumed, so the DOWN is kept and the matching UP arrives here.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BeautifyManager.getSingleTon(this).setPhotoViewerListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BeautifyManager.getSingleTon(this).removePhotoViewerListener();
    }

    @Override
    public boolean isPathShowing(String path) {
        // Only the photo currently shown is compared.
        return items != null && items[index].path.equals(path);
    }

    /**
     * 保存完成后，显示中的预览图换成最终文件
     */
    @Override
    public void notifyRefresh(String oldPath, String newPath) {
        // Every entry with the old path is renamed, not just the first.
        for (int i = 0; i < items.length; i++) {
            if (items[i].path.equals(oldPath)) {
                items[i].path = newPath;
            }
        }
        // The redraw is done through runOnUiThread so it runs on the UI thread whichever thread
        // reports the save.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPhoto(index);
            }
        });
    }
}
