package com.baidu.supercamera.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Caps an input field at maxLength characters and passes each resulting text to the account
 * helper (when given) and the listener; the field's search key goes to the listener too.
 */
public class InputLimitWatcher implements TextWatcher, TextView.OnEditorActionListener {

    private EditText editText;
    private int maxLength;
    private ShareAccountHelper accountHelper;
    private ShareListener listener;

    public InputLimitWatcher(EditText editText, int maxLength) {
        this(editText, maxLength, null);
    }

    public InputLimitWatcher(EditText editText, int maxLength, ShareAccountHelper accountHelper) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.accountHelper = accountHelper;
        editText.setOnEditorActionListener(this);
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cutting the excess changes the text again, and that second pass reports it.
        if (editable.length() > maxLength) {
            editable.delete(maxLength, editable.length());
            return;
        }
        String text = editable.toString();
        if (accountHelper != null) {
            accountHelper.onTextChanged(text);
        }
        if (listener != null) {
            listener.onTextChanged(text);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (listener == null) {
            return false;
        }
        listener.onSearchClick(actionId);
        return true;
    }

}
