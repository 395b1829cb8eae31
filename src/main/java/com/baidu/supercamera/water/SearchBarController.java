/*
 * Drives a search bar made of an input field, confirm, cancel and clear buttons under a root view.
 * show makes the bar visible, fills and focuses the field and opens the soft keyboard. hide
 * reverses the visibility and closes the keyboard. Cancel and clear clicks are handled here;
 * cancel is then reported to the caller's listener.
 */
package com.baidu.supercamera.water;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.supercamera.R;

public final class SearchBarController implements View.OnClickListener {
    /**
     * Fetched lazily on the first show or hide, then reused.
     */
    private InputMethodManager inputMethodManager;
    private View.OnClickListener listener;
    private View confirmButton;
    private EditText inputField;
    private View cancelButton;
    private View root;
    private View clearButton;

    public SearchBarController(View view, View.OnClickListener onClickListener) {
        root = view;
        confirmButton = root.findViewById(R.id.search_confirm);
        cancelButton = root.findViewById(R.id.search_cancel);
        clearButton = root.findViewById(R.id.edit_clear);
        inputField = (EditText) root.findViewById(R.id.search_field);

        // Confirm clicks go straight to the caller's listener, so they do not hide the bar through
        // onClick.
        confirmButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        listener = onClickListener;
    }

    public final void hide() {
        root.setVisibility(View.GONE);
        if (inputMethodManager == null) {
            // "input_method" is the system service name for the input method manager.
            inputMethodManager = ((InputMethodManager) inputField.getContext()
                    .getSystemService("input_method"));
        }
        // The keyboard is closed through the field's window token, so the field must still be
        // attached to a window.
        inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    public final void show(String text) {
        root.setVisibility(View.VISIBLE);
        // Focusability is enabled before requestFocus; otherwise the field could not take focus
        // and showSoftInput would have no target.
        inputField.setFocusable(true);
        inputField.setText(text);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        // Raises the bar above its siblings so it is not covered by other views in the same
        // parent.
        root.bringToFront();
        if (inputMethodManager == null) {
            inputMethodManager = ((InputMethodManager) inputField.getContext()
                    .getSystemService("input_method"));
        }
        inputMethodManager.showSoftInput(inputField, 0);
    }

    public final String getText() {
        return inputField.getText().toString();
    }

    @Override
    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.search_cancel:
                hide();
                if (listener != null) {
                    // The cancel button itself is passed on, so the caller can tell the two
                    // actions apart by view id.
                    listener.onClick(cancelButton);
                }
                break;
            case R.id.search_confirm:
                hide();
                if (listener != null) {
                    listener.onClick(confirmButton);
                }
                break;
            case R.id.edit_clear:
                // Clearing empties the text but leaves the bar and keyboard open.
                if (inputField != null) {
                    inputField.setText("");
                }
                break;
        }
    }
}
