package com.baidu.supercamera.share;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.supercamera.R;

import java.io.File;

/**
 * Uploads the photo and text of SendMsgActivity while the progress dialog runs; a finished upload
 * completes the dialog, whose dismissal then closes the screen, a failed one cancels it.
 */
final class ShareUploadTask extends AsyncTask {

    private SendMsgActivity activity;
    private ShareProgressDialog dialog;

    ShareUploadTask(SendMsgActivity activity, ShareProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return Integer.valueOf(this.activity.shareHelper.upload((File) params[0], (String) params[1]));
    }

    @Override
    protected void onPostExecute(Object result) {
        if (((Integer) result).intValue() == 0) {
            this.dialog.setOnDismissListener(new FinishOnDismissListener(this.activity));
            this.dialog.complete();
        } else {
            this.dialog.cancel();
            Toast.makeText(this.activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
