/*
 * Callback that receives the colour the user picked, as an int.
 */
package com.baidu.supercamera.expertedit;

public interface ColorPickerDialog$OnColorChangedListener {
        void colorChanged(int color);
    }
