package com.baidu.supercamera.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

/**
 * The sign-in screen: finishes the sign-in of the waiting share target in the background and
 * reports the result to it; its one button cancels.
 */
public class ShareLoginActivity extends Activity {

    /**
     * The target whose sign-in is under way, set by its login before this screen starts.
     */
    static PassportShareHelper pendingLogin;

    ShareLoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new ShareLoginCancelListener(this));
        setContentView(cancelButton);
        this.loginTask = new ShareLoginTask(this);
        this.loginTask.execute(new Intent[] {getIntent()});
    }

    /**
     * With no target waiting (this screen was restarted), signs in a new PassportShareHelper, the
     * one target that signs in here; the intent adds nothing to that.
     */
    boolean finishLogin(Intent intent) throws a.a.b.a_2, a.a.b.c, a.a.b.d, a.a.b.e {
        PassportShareHelper helper = new PassportShareHelper();
        helper.init(this);
        return helper.finishLogin();
    }

    /**
     * 0 for a finished sign-in, PassportShareHelper.LOGIN_FAILED otherwise.
     */
    void reportResult(int code) {
        if (pendingLogin != null) {
            pendingLogin.reportLogin(code);
            pendingLogin = null;
        }
    }

}
