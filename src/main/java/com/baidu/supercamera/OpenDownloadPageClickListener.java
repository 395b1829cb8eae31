/*
 * Handles a dialog button by opening a fixed download web page with an ACTION_VIEW intent, then
 * finishing MainActivity.
 */
package com.baidu.supercamera;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * open downloader page
 */
final class OpenDownloadPageClickListener implements DialogInterface.OnClickListener {

    /**
     * context
     */
    private MainActivity activity;

    /**
     * constructor
     *
     * @param activity MainActivity
     */
    OpenDownloadPageClickListener(MainActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 打开下载页进行下载
     *
     * @param dialog dialog
     * @param which  something
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            final Uri uri = Uri.parse("http://app.example/d1");
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no app can show the page, the exception is printed and the handler carries on.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // The activity finishes whether or not the page opened.
        activity.finish();
    }
}
