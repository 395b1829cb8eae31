/*
 * Binds a share account through one toggle, with the account name and a loading view below it, all
 * built in code. The share helper is created and initialised first, since the toggle listener is
 * built with its mode. Each resume rereads the helper's login state into the three views. A tap
 * hands the toggle's new state to ShareToggleListener, which is given the same helper and views.
 */
package com.baidu.supercamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.supercamera.share.PassportShareHelper;
import com.baidu.supercamera.share.ShareAccountHelper;
import com.baidu.supercamera.widgets.LoadingStateView;

/**
 * Account binding: one toggle per share target, with its loading state and the bound account
 * name beside it. A tap reports the toggle's new state to ShareToggleListener.
 */
public class SettingsShareActivity extends Activity implements View.OnClickListener {

    final ShareMessageHandler messageHandler = new ShareMessageHandler(this);
    private ShareAccountHelper shareHelper;
    CheckBox toggle;
    private LoadingStateView loadingView;
    TextView nameView;
    private ShareToggleListener toggleListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shareHelper = new PassportShareHelper();
        // The helper must be initialised before getMode() is read when the listener is built.
        this.shareHelper.init(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.toggle = new CheckBox(this);
        this.toggle.setText(R.string.share_account);
        this.toggle.setOnClickListener(this);
        layout.addView(this.toggle);
        this.nameView = new TextView(this);
        layout.addView(this.nameView);
        this.loadingView = new LoadingStateView(this, null);
        layout.addView(this.loadingView);
        // The listener gets the same loading and name views that refreshShareState resets.
        this.toggleListener = new ShareToggleListener(this, this.shareHelper, this.loadingView, this.nameView,
                this.shareHelper.getMode());
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here makes the views match the helper's login state each time the screen
        // returns to the front.
        refreshShareState();
    }

    @Override
    public void onClick(View view) {
        // CheckBox flips its checked state before calling onClick, so this passes the state after
        // the tap.
        this.toggleListener.onToggleChanged(this.toggle.isChecked(), true);
    }

    /**
     * Shows each target's toggle on and its name while it is bound, with no loading.
     */
    void refreshShareState() {
        boolean bound = this.shareHelper.isLoggedIn(this).booleanValue();
        this.toggle.setChecked(bound);
        this.loadingView.setLoading(false);
        // The name is cleared when no account is bound.
        this.nameView.setText(bound ? this.shareHelper.getAccountName(this) : "");
    }

}
