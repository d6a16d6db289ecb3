/*
 * A mutable carrier for one push event, filled through setters by whichever channel produced it
 * and then serialized into an Intent extra. Which fields are set depends on the event. None is
 * required here, and unset fields stay null.
 */
package com.mivavik.push.model;

import java.io.Serializable;

/**
 * One push event from any channel; travels to the app as the "receiverInfo" extra.
 */
public class ReceiveMessage implements Serializable {

    private PushTargetEnum target;
    private String content;
    private String title;
    private String token;
    private String regId;
    private String alias;
    private String topic;
    /**
     * The broadcast action this message was sent with.
     */
    private String type;

    public PushTargetEnum getTarget() {
        return target;
    }

    public void setTarget(PushTargetEnum target) {
        this.target = target;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
