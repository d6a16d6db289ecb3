// Stand-in for the Huawei HMS Push SDK (not served by any registry here): only the members this app calls.
package com.huawei.hms.push;

/**
 * A received message: its id and its data string.
 */
public class RemoteMessage {

    private final String messageId;
    private final String data;

    public RemoteMessage(String messageId, String data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getData() {
        return data;
    }
}
