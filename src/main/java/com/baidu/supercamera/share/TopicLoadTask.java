/*
 * Loads topics in the background and then builds the topic chips. doInBackground runs
 * TopicLoader.load, which fetches and parses, and onPostExecute walks the resulting list on the
 * main thread. Each topic whose time window contains the present moment is either inserted into
 * the message, when flagged default, or added to topicLayout as a clickable chip, each depending
 * on a flag of the activity. A footer chip is appended last in every case, even when loading
 * failed.
 */
package com.baidu.supercamera.share;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.utils.ManagedAsyncTask;

final class TopicLoadTask extends ManagedAsyncTask {

    private TopicLoader loader;

    TopicLoadTask(TopicLoader topicLoader) {
        this.loader = topicLoader;
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        return Boolean.valueOf(this.loader.load());
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // On failure any topics from an earlier load are dropped, so only the footer chip is
        // added.
        if (!((Boolean) obj).booleanValue()) {
            this.loader.topics.clear();
        }
        int size = this.loader.topics.size();
        for (int i = 0; i < size; i++) {
            Long nowSeconds = Long.valueOf(System.currentTimeMillis() / 1000);
            TopicItem topicItem = (TopicItem) this.loader.topics.get(i);
            // The window is inclusive at both ends in seconds: with from 100 and to 200 the topic
            // is active at 100 and at 200 but not at 201.
            if (nowSeconds.longValue() >= topicItem.getFrom().longValue() && nowSeconds.longValue() <= topicItem.getTo().longValue()) {
                // Every active default topic is inserted, so several defaults are all inserted in
                // list order.
                if (topicItem.getIsDefault() != 0) {
                    String content = topicItem.getContent();
                    if (this.loader.activity.insertDefaultTopic) {
                        this.loader.activity.insertText(this.loader.activity.messageEdit, content);
                    }
                } else if (this.loader.activity.showTopicViews) {
                    String name = topicItem.getName();
                    String content = topicItem.getContent();
                    TextView textView = new TextView(this.loader.activity);
                    textView.setText(name);
                    textView.setTextColor(Color.rgb(82, 83, 85));
                    textView.setTextSize(17.0f);
                    textView.setSingleLine();
                    // Padding is in pixels.
                    textView.setBackgroundResource(R.drawable.topic_chip_bg);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(15, 3, 15, 5);
                    textView.setOnClickListener(new TopicClickListener(this.loader, content, name));
                    this.loader.activity.topicLayout.addView(textView);
                }
            }
        }
        // The footer is added regardless of load result or flags; its label is read once as a
        // string for the listener's event.
        TextView footerView = new TextView(this.loader.activity);
        String footerLabel = this.loader.activity.getResources().getString(R.string.topic_footer);
        footerView.setText(R.string.topic_footer);
        footerView.setTextColor(Color.rgb(82, 83, 85));
        footerView.setTextSize(17.0f);
        footerView.setSingleLine();
        footerView.setBackgroundResource(R.drawable.topic_chip_bg);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(15, 3, 15, 5);
        footerView.setOnClickListener(new TopicFooterListener(this.loader, footerLabel));
        this.loader.activity.topicLayout.addView(footerView);
    }

}
