package com.baidu.supercamera.expertedit;

import android.app.AlertDialog;
import android.content.Context;

import com.baidu.supercamera.R;

/**
 * "Save before leaving?" dialog builder. It can be obtained only through getInstance.
 */
public class SaveDialog extends AlertDialog.Builder {
    // Keeps more than one save dialog from being created at a time
    static boolean showed = false;
    OnDialogClickListener mOnDialogClickListener;

    private SaveDialog(Context context, boolean z, OnDialogClickListener onDialogClickListener) {
        super(context);
        this.mOnDialogClickListener = onDialogClickListener;
        setTitle(context.getString(R.string.check_have_save));
        setPositiveButton(R.string.save_the_image, new SaveConfirmListener(this));
        setNegativeButton(R.string.back_without_saving, new SaveCancelListener(this));
        setOnCancelListener(new SaveDismissListener(this));
        setOnKeyListener(new SaveKeyListener(this));
    }

    /**
     * Returns null if a dialog was already built or if building it threw. Within this class the
     * flag is cleared only on that failure path.
     */
    public static SaveDialog getInstance(Context context, boolean z, OnDialogClickListener onDialogClickListener) {
        try {
            return init(context, z, onDialogClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            showed = false;
            return null;
        }
    }

    private static SaveDialog init(Context context, boolean z, OnDialogClickListener onDialogClickListener) {
        if (showed) {
            return null;
        }
        // The flag is set before construction, so a failure in the constructor is undone by
        // getInstance.
        showed = true;
        return new SaveDialog(context, z, onDialogClickListener);
    }

    public interface OnDialogClickListener {
        void onDialogClick(int i);
    }
}
