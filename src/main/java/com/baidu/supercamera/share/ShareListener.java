package com.baidu.supercamera.share;

/**
 * Hears an input field watched by InputLimitWatcher: its text after each change, and the search
 * key (the editor action id) pressed on it.
 */
public interface ShareListener {

    void onSearchClick(int clickType);

    void onTextChanged(String text);

}
