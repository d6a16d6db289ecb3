/*
 * A server entry that can travel between screens in an Intent or Bundle through Parcelable.
 * writeToParcel and the Parcel constructor must handle the five strings in the same order: scheme,
 * host, port, remark, hostAddress. Adding or reordering a field in only one of them shifts every
 * later value when the object is read back. Android looks up CREATOR to rebuild instances and
 * arrays.
 */
package com.mivavik.pipeguard.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored server address as the list and the edit screen pass it around.
 */
public class ServiceBean implements Parcelable {

    private String scheme;
    private String host;
    private String port;
    private String remark;
    private String hostAddress;

    public ServiceBean() {
    }

    /**
     * readString returns null for a null that writeString wrote, so unset fields stay null after
     * the round trip.
     */
    protected ServiceBean(Parcel in) {
        scheme = in.readString();
        host = in.readString();
        port = in.readString();
        remark = in.readString();
        hostAddress = in.readString();
    }

    public static final Creator<ServiceBean> CREATOR = new Creator<ServiceBean>() {
        @Override
        public ServiceBean createFromParcel(Parcel in) {
            return new ServiceBean(in);
        }

        @Override
        public ServiceBean[] newArray(int size) {
            return new ServiceBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheme);
        dest.writeString(host);
        dest.writeString(port);
        dest.writeString(remark);
        dest.writeString(hostAddress);
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }
}
