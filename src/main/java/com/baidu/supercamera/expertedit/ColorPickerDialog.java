/*
 * Wraps a ColorPickerView in an alert dialog that has confirm and cancel buttons. Either button
 * closes the dialog, and only confirm passes the view's current colour to the listener.
 */
package com.baidu.supercamera.expertedit;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.supercamera.R;

public class ColorPickerDialog extends AlertDialog implements View.OnClickListener {
    private ColorPickerDialog$OnColorChangedListener mListener;
    private ColorPickerView colorPickerView;

    public ColorPickerDialog(Context context, ColorPickerDialog$OnColorChangedListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.confirmBtn) {
            // colorPickerView is assigned only in setContentView(), so that method must run before
            // the user can tap confirm.
            mListener.colorChanged(colorPickerView.getCurColor());
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This no-argument overload loads the picker layout and wires both buttons. Callers must
     * invoke it themselves.
     */
    public void setContentView() {
        
        setContentView(R.layout.colorpicker_dialog);
        
        findViewById(R.id.confirmBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        
        colorPickerView = (ColorPickerView) findViewById(R.id.ColorPickerView);
    }
}
