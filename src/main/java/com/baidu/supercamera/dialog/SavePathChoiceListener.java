package com.baidu.supercamera.dialog;

/**
 * Told which save folder was chosen in the save-path dialog
 */
public interface SavePathChoiceListener {
    /**
     * @param which 0 the default folder, 1 the storage root, other values another folder
     */
    void onChoiceSelected(int which);
}
