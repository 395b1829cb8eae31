package com.baidu.supercamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.utils.EventIds;
import com.baidu.supercamera.widgets.OnToggleChangeListener;

/**
 * 设置界面: the slim-face, keep-the-original, volume-key shutter, time watermark and
 * filters-after-a-beauty-shot toggles, and the folder pictures are saved in.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * The numbered AppConfig setting each toggle stores, in screen order (slim face, keep the
     * original, volume-key shutter, time watermark, filters screen after a beauty shot); the camera
     * reads 21, keep the original, 25, the date drawn on the saved photo, and 128, a beauty-mode
     * shot opens FiltersActivity instead of being saved at once.
     */
    static final int VOLUME_KEY_SETTING = 24;
    private static final int[] SETTING_IDS = {23, 21, VOLUME_KEY_SETTING, 25, 128};
    private static final int[] TITLES = {R.string.setting_face_effect, R.string.setting_keep_original,
            R.string.setting_volume_key, R.string.setting_time_watermark, R.string.setting_beauty_filters};

    final CheckBox[] toggles = new CheckBox[SETTING_IDS.length];
    /** The toggle being switched, whose listener is reporting. */
    private int changingToggle;
    TextView timeLiveNewView;
    TextView savePathView;
    /** Opens the share-account binding screen. */
    TextView shareAccountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        OnToggleChangeListener[] listeners = {new SettingsFaceEffectToggleListener(this),
                new SettingsOriginalPhotoToggleListener(this), new SettingsVolumeKeyToggleListener(this),
                new SettingsWatermarkToggleListener(this), new OnToggleChangeListener() {
                    @Override
                    public void onToggleChanged(boolean oldStatus, boolean newStatus) {
                        saveToggleSetting(SettingsActivity.this, newStatus, oldStatus,
                                "\u8bbe\u7f6e\u9875\u62cd\u540e\u7f8e\u5316");
                    }
                }};
        for (int i = 0; i < SETTING_IDS.length; i++) {
            final int index = i;
            final OnToggleChangeListener listener = listeners[i];
            final CheckBox toggle = new CheckBox(this);
            toggle.setText(TITLES[i]);
            toggle.setChecked(AppConfig.isFeatureEnabled(SETTING_IDS[i]));
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changingToggle = index;
                    listener.onToggleChanged(!toggle.isChecked(), toggle.isChecked());
                }
            });
            toggles[i] = toggle;
            layout.addView(toggle);
        }
        timeLiveNewView = new TextView(this);
        timeLiveNewView.setText(R.string.setting_new);
        layout.addView(timeLiveNewView);
        savePathView = new TextView(this);
        savePathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSavePathDialog();
            }
        });
        layout.addView(savePathView);
        shareAccountView = new TextView(this);
        shareAccountView.setText(R.string.share_account);
        shareAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, SettingsShareActivity.class));
            }
        });
        layout.addView(shareAccountView);
        setContentView(layout);
        refreshTimeLiveView();
        onDefaultPathSelected();
    }

    private void showSavePathDialog() {
        final SettingsSavePathChoiceListener listener = new SettingsSavePathChoiceListener(this);
        new AlertDialog.Builder(this).setTitle(R.string.setting_save_path)
                .setItems(R.array.setting_save_paths, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onChoiceSelected(which);
                    }
                }).show();
    }

    /**
     * Stores the switched toggle's new state and reports the change under its label.
     */
    static void saveToggleSetting(SettingsActivity activity, boolean newStatus, boolean oldStatus, String label) {
        if (newStatus == oldStatus) {
            return;
        }
        AppConfig.saveSetting(SETTING_IDS[activity.changingToggle], newStatus);
        EventIds.logEvent(label + (newStatus ? "1" : "0"));
    }

    /**
     * Saves pictures in path from now on; isDefault tells whether it is the default folder.
     */
    static void applySavePath(SettingsActivity activity, boolean isDefault, String path) {
        AppConfig.putString(StoragePaths.KEY_SAVE_PATH, path);
        AppConfig.putBoolean("user_default_state", isDefault);
        activity.onDefaultPathSelected();
    }

    /** Shows the folder pictures are saved in. */
    void onDefaultPathSelected() {
        savePathView.setText(getString(R.string.setting_save_path) + ": " + StoragePaths.getSaveDir());
    }

    /** Shows the time watermark's "new" mark until the watermark has been turned on once. */
    void refreshTimeLiveView() {
        timeLiveNewView.setVisibility(SettingUtil.getTimeLiveNewShowed() ? View.VISIBLE : View.GONE);
    }
}
