/*
 * Base for an account-backed share service: subclasses supply account name, login state, login,
 * unbind, sync, upload and initialisation, and may override the activity-result and text-change
 * hooks, which do nothing here. The three listener fields are protected so subclasses can reach
 * them, are set only through the final setters, and each stays null until its setter runs.
 */
package com.baidu.supercamera.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public abstract class ShareAccountHelper {

    protected ShareProgressListener progressListener;
    protected ShareResultListener resultListener;
    protected SuggestionCallback suggestionCallback;

    public abstract String getAccountName(Context context);

    public abstract Boolean isLoggedIn(Context context);

    public abstract int login(Activity activity);

    /**
     * Forgets the signed-in account.
     */
    public abstract void unbind(Context context);

    public void onActivityResult(Context context, int i, int i2, Intent intent) {
    }

    public void onTextChanged(String str) {
    }

    public abstract void sync(Context context);

    public abstract int upload(File file, String str);

    public abstract void init(Context context);

    /**
     * Default mode is 0; a subclass may override this to report another value.
     */
    public int getMode() {
        return 0;
    }

    public final void setSuggestionCallback(SuggestionCallback suggestionCallback) {
        this.suggestionCallback = suggestionCallback;
    }

    public final void setResultListener(ShareResultListener shareResultListener) {
        this.resultListener = shareResultListener;
    }

    public final void setProgressListener(ShareProgressListener shareProgressListener) {
        this.progressListener = shareProgressListener;
    }

}
