/*
 * Mutable holder for one server address row: id is the row key that update matches on, and scheme,
 * host, port, remark and hostAddress mirror the table's text columns.
 */
package com.mivavik.pipeguard.cache;

/**
 * A server address row of the SERVICE_ADDRESS table; id identifies the row, so an update may
 * change hostAddress itself.
 */
public class ServiceAddress {

    /**
     * Null until the row is inserted; insert then sets it to the new row id, or -1 if the insert
     * failed.
     */
    private Long id;
    private String scheme;
    private String host;
    private String port;
    private String remark;
    private String hostAddress;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScheme() {
        return scheme;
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
