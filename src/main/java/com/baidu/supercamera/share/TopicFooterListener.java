/*
 * Click handler for the trailing chip: it inserts a pair of hash marks into the message and logs
 * an event carrying the footer label.
 */
package com.baidu.supercamera.share;

import android.view.View;
import com.baidu.supercamera.utils.Utility;

final class TopicFooterListener implements View.OnClickListener {

    private TopicLoader loader;
    private String label;

    TopicFooterListener(TopicLoader topicLoader, String str) {
        this.loader = topicLoader;
        this.label = str;
    }

    @Override
    public final void onClick(View view) {
        this.loader.activity.insertText(this.loader.activity.messageEdit, "##");
        int selectionEnd = this.loader.activity.messageEdit.getSelectionEnd();
        // Moves the cursor back one character, which places it between the two marks when
        // insertText leaves it after the inserted text.
        this.loader.activity.messageEdit.setSelection(selectionEnd - 1);
        Utility.onEvent(this.loader.activity, "\u70ed\u95e8\u8bdd\u9898", this.label);
    }

}
