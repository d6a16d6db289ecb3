// Stand-in for the Xiaomi MiPush SDK (not served by any registry here): only the members this app calls.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;
    private String topic;
    private String alias;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
