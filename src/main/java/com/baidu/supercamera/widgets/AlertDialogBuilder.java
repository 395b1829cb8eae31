package com.baidu.supercamera.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.WindowManager;

/**
 * Builds the app's confirmation dialogs. create() shows the dialog as soon as the calling code
 * has finished setting it up (on the next turn of the main loop); a dialog made with the
 * constructor is shown by show().
 */
public class AlertDialogBuilder {

    private final AlertDialog.Builder builder;
    private final boolean cancelOnTouchOutside;
    private final boolean landscape;
    private AlertDialog dialog;

    /**
     * @param cancelOnTouchOutside a touch outside the dialog cancels it
     * @param themeResId           dialog style, 0 for the default
     * @param landscape            the screen is landscape: the dialog is kept as wide as the
     *                             screen is high
     * @param layoutResId          view shown in the dialog's body, 0 for none
     */
    public AlertDialogBuilder(Context context, boolean cancelOnTouchOutside, int themeResId,
            boolean landscape, int layoutResId) {
        this.builder = themeResId == 0 ? new AlertDialog.Builder(context)
                : new AlertDialog.Builder(context, themeResId);
        this.landscape = landscape;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        if (layoutResId != 0) {
            builder.setView(LayoutInflater.from(context).inflate(layoutResId, null));
        }
    }

    /** A default-styled dialog that shows itself once set up. */
    public static AlertDialogBuilder create(Context context, boolean cancelOnTouchOutside,
            boolean landscape) {
        final AlertDialogBuilder result = new AlertDialogBuilder(context, cancelOnTouchOutside, 0,
                landscape, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.show();
            }
        });
        return result;
    }

    public AlertDialogBuilder setTitle(int titleResId) {
        builder.setTitle(titleResId);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageResId) {
        builder.setMessage(messageResId);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textResId, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textResId, listener);
        return this;
    }

    /** An empty text leaves the dialog without a negative button. */
    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null && text.length() > 0) {
            builder.setNegativeButton(text, listener);
        }
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    /** Shows the dialog once; later calls do nothing. */
    public void show() {
        if (dialog != null) {
            return;
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        if (landscape) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = dialog.getContext().getResources().getDisplayMetrics().heightPixels;
            dialog.getWindow().setAttributes(params);
        }
    }
}
