/*
 * Background task that completes a login for ShareLoginActivity. Off the main thread it finishes
 * either the pending login or the login carried by the first Intent; back on the main thread it
 * reports 0 for success or 1 for failure and then finishes the activity.
 */
package com.baidu.supercamera.share;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

final class ShareLoginTask extends AsyncTask {

    private ShareLoginActivity activity;

    ShareLoginTask(ShareLoginActivity shareLoginActivity) {
        this.activity = shareLoginActivity;
    }

    /**
     * Clears the stored "className" first; a null value removes the key. When pendingLogin is
     * null, the task must be executed with at least one Intent.
     */
    private Boolean login(Intent... intents) {
        this.activity.getSharedPreferences("className", Context.MODE_PRIVATE).edit().putString("className", null).commit();
        try {
            if (ShareLoginActivity.pendingLogin == null) {
                return Boolean.valueOf(this.activity.finishLogin(intents[0]));
            }
            return Boolean.valueOf(ShareLoginActivity.pendingLogin.finishLogin());
        } catch (a.a.b.d e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        } catch (a.a.b.e e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        } catch (a.a.b.c e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        } catch (a.a.b.a_2 e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return login((Intent[]) params);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The result is reported before the activity is finished, and the activity is finished
        // whatever the result.
        if (((Boolean) obj).booleanValue()) {
            this.activity.reportResult(0);
        } else {
            this.activity.reportResult(1);
        }
        this.activity.finish();
    }

}
