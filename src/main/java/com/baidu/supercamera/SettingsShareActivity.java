package com.baidu.supercamera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.supercamera.share.PassportShareHelper;
import com.baidu.supercamera.share.ShareAccountHelper;
import com.baidu.supercamera.widgets.LoadingStateView;

/**
 * Account binding: one toggle per share target, with the bound account name beside it.
 */
public class SettingsShareActivity extends Activity {

    final ShareMessageHandler messageHandler = new ShareMessageHandler(this);
    private ShareAccountHelper shareHelper;
    private LoadingStateView toggle;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shareHelper = new PassportShareHelper();
        this.shareHelper.init(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText(R.string.share_account);
        layout.addView(label);
        this.nameView = new TextView(this);
        layout.addView(this.nameView);
        this.toggle = new LoadingStateView(this);
        this.toggle.setOnToggleChangeListener(new ShareToggleListener(this, this.shareHelper, this.toggle,
                this.nameView, this.shareHelper.getMode()));
        layout.addView(this.toggle);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshShareState();
    }

    /**
     * Shows each target's toggle on and its name while it is bound.
     */
    void refreshShareState() {
        boolean bound = this.shareHelper.isLoggedIn(this).booleanValue();
        this.toggle.setLoading(bound);
        this.nameView.setText(bound ? this.shareHelper.getAccountName(this) : "");
    }

}
