// Stand-in for the Heytap (OPPO) MSP Push SDK (not served by any registry here): only the members this app calls.
package com.heytap.msp.push.mode;

public class DataMessage {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
