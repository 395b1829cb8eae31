package com.baidu.supercamera.module.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.supercamera.R;

/**
 * Fills a mode panel (the camera's mode selector, the panorama's scene panel) with a button per
 * capture mode; a tap tells the listener the mode and its label.
 */
public final class SceneModeButtons {

    private SceneModeButtons() {
    }

    public static void addTo(ViewGroup panel, final SceneModeListener listener) {
        Resources resources = panel.getResources();
        int[] modes = resources.getIntArray(R.array.scene_mode_ids);
        TypedArray labels = resources.obtainTypedArray(R.array.scene_mode_labels);
        for (int i = 0; i < modes.length; i++) {
            final int mode = modes[i];
            final int label = labels.getResourceId(i, 0);
            Button button = new Button(panel.getContext());
            button.setText(label);
            button.setTag(mode);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onModeChanged(mode, label);
                }
            });
            panel.addView(button);
        }
        labels.recycle();
    }
}
