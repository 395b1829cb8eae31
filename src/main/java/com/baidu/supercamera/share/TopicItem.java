/*
 * Data holder for one topic from the server: display name, text to insert, a validity window and a
 * default flag. TopicLoadTask compares from and to, in seconds, with the current time; a nonzero
 * isDefault marks the topic for insertion rather than display as a chip. The constructor ignores
 * its TopicLoader argument.
 */
package com.baidu.supercamera.share;

final class TopicItem {

    private String name;
    private String content;
    private Long from;
    private Long to;
    private int isDefault;

    TopicItem(TopicLoader topicLoader) {
    }

    public final int getIsDefault() {
        return this.isDefault;
    }

    public final void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public final void setFrom(Long from) {
        this.from = from;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setTo(Long to) {
        this.to = to;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getContent() {
        return this.content;
    }

    public final Long getFrom() {
        return this.from;
    }

    public final Long getTo() {
        return this.to;
    }

}
