/*
 * Holds the fields of a tapped push notification's JSON content, which Gson fills by matching JSON
 * keys to these field names. The capitalized field names therefore have to match the server's keys
 * exactly. PushReceiver reads only AppUrl, to locate the local H5 page it opens.
 */
package com.mivavik.pipeguard.push.bean;

public class ReceiverBean {

    /**
     * Renaming any of these fields changes the JSON key Gson expects, and the value will then stay
     * null.
     */
    private String AreaFullName;
    private String Status;
    private String Type;
    private String NoticeId;
    private String PopupWin;
    private String CreateTime;
    private String EventTypeName;
    private String Id;
    /**
     * Path relative to the private h5 directory; PushReceiver appends it right after the directory
     * path, with no separator added.
     */
    private String AppUrl;
    public String getAreaFullName() {
        return AreaFullName;
    }

    public void setAreaFullName(String AreaFullName) {
        this.AreaFullName = AreaFullName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(String NoticeId) {
        this.NoticeId = NoticeId;
    }

    public String getPopupWin() {
        return PopupWin;
    }

    public void setPopupWin(String PopupWin) {
        this.PopupWin = PopupWin;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getEventTypeName() {
        return EventTypeName;
    }

    public void setEventTypeName(String EventTypeName) {
        this.EventTypeName = EventTypeName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String AppUrl) {
        this.AppUrl = AppUrl;
    }

}
