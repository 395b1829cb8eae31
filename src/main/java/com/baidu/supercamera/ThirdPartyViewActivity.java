/*
 * Shows a third-party caller the picture named by the intent's data, above an OK button. OK
 * returns the same Uri with RESULT_OK. The picture is loaded through FileControl's static setup:
 * context, screen-sized default size and this activity as listener are set before message 988 is
 * sent. Message 987 is sent when there is no Uri or the load fails.
 */
package com.baidu.supercamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.supercamera.expertedit.FileControl;
import com.baidu.supercamera.expertedit.FileControl$OnMainImageLoadedListener;

/**
 * Shows a third-party caller the picture it will get back (the intent's data): OK returns its
 * Uri with RESULT_OK, back returns nothing.
 */
public class ThirdPartyViewActivity extends BaseActivity implements FileControl$OnMainImageLoadedListener {

    FileControl fileControl;
    Uri imageUri;
    String imagePath;
    private final ThirdPartyMessageHandler handler = new ThirdPartyMessageHandler(this);
    private ImageView imageView;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        // A width of -1 is MATCH_PARENT. A height of 0 with weight 1 lets the image take all the
        // height the button leaves.
        layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1f));
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries the Uri that was received, unchanged.
                setResult(Activity.RESULT_OK, new Intent().setData(imageUri));
                finish();
            }
        });
        layout.addView(okButton);
        setContentView(layout);

        imageUri = getIntent().getData();
        // The return skips the FileControl setup when there is no Uri to load.
        if (imageUri == null) {
            handler.sendEmptyMessage(987);
            return;
        }
        imagePath = imageUri.getPath();
        // All of this static setup has to happen before 988 is sent.
        FileControl.setContext(this);
        FileControl.setDefaultSize(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        FileControl.setOnMainImageLoadedListener(this);
        handler.sendEmptyMessage(988);
    }

    @Override
    public void onMainImageLoaded(int loadFlag, Bitmap bitmap) {
        // A negative flag and a null bitmap are both treated as a failed load.
        if (loadFlag < 0 || bitmap == null) {
            handler.sendEmptyMessage(987);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
