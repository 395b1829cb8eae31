package com.baidu.supercamera.share;

import android.view.View;
import com.baidu.supercamera.utils.Utility;

/**
 * Chip click inserts the topic content into the message field through insertText. The name is
 * used only for the second call.
 */
final class TopicClickListener implements View.OnClickListener {

    private String content;
    private String name;
    private TopicLoader loader;

    TopicClickListener(TopicLoader topicLoader, String content, String name) {
        this.loader = topicLoader;
        this.content = content;
        this.name = name;
    }

    @Override
    public final void onClick(View view) {
        this.loader.activity.insertText(this.loader.activity.messageEdit, this.content);
        Utility.onEvent(this.loader.activity, "\u70ed\u95e8\u8bdd\u9898", this.name);
    }

}
