/*
 * Shows a scene's icon and label in one child TextView, and remembers the label's resource id for
 * comparison.
 */
package com.baidu.supercamera.module.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One face of the intelligent-mode indicator: the scene's icon and label
 */
public class IntelligentIndicator extends android.widget.LinearLayout {
    private final TextView label;
    private int labelRes;

    public IntelligentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label);
    }

    public void show(int iconRes, int labelRes) {
        // The resource id is kept so isShowing compares ids rather than localized text.
        this.labelRes = labelRes;
        label.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        label.setText(labelRes);
    }

    public boolean isShowing(int labelRes) {
        return this.labelRes == labelRes;
    }

    public String getText() {
        // Returns the text currently set on the label, as resolved from its resource.
        return label.getText().toString();
    }
}
