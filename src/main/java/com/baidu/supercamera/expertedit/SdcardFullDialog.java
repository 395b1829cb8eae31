package com.baidu.supercamera.expertedit;

import android.app.AlertDialog;
import android.content.Context;

import com.baidu.supercamera.R;

/**
 * Shown when a save fails because storage is full. It has a single confirm button.
 */
public class SdcardFullDialog extends AlertDialog.Builder {
    public SdcardFullDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.save_failed));
        setMessage(context.getString(R.string.sdcard_full));
        setPositiveButton(context.getString(R.string.confirm), new SdcardFullConfirmListener(this));
    }
}
