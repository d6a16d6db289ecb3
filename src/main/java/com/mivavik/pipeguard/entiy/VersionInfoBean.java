/*
 * Carries version-update details: app and H5 version strings, a download URL, a publish time, a
 * list of update notes, a size string and a force-update flag, each with a getter and setter.
 */
package com.mivavik.pipeguard.entiy;

import java.util.List;

public class VersionInfoBean {

    private String Version;
    private String H5Version;
    private String Url;
    private String PublishTime;
    private List<String> Updates;
    private String Size;
    /**
     * Stays false unless set.
     */
    private boolean isForceUpdate;

    public String getVersion() {
        return Version;
    }
    public void setVersion(String version) {
        this.Version = version;
    }

    public String getH5Version() {
        return H5Version;
    }
    public void setH5Version(String h5Version) {
        this.H5Version = h5Version;
    }

    public String getUrl() {
        return Url;
    }
    public void setUrl(String url) {
        Url = url;
    }

    public String getPublishTime() {
        return PublishTime;
    }
    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public List<String> getUpdates() {
        return Updates;
    }
    public void setUpdates(List<String> updates) {
        Updates = updates;
    }

    public String getSize() {
        return Size;
    }
    public void setSize(String size) {
        Size = size;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    /**
     * Uses the get prefix rather than the usual is form for a boolean getter.
     */
    public boolean getForceUpdate() {
        return isForceUpdate;
    }
}
