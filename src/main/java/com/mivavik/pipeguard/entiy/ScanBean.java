/*
 * Fields of a scanned server QR code, all kept as strings, so the port is neither parsed nor
 * range-checked here.
 */
package com.mivavik.pipeguard.entiy;

/**
 * 服务器二维码内容: {"scheme":"http://","host":"...","port":"...","name":"..."}
 */
public class ScanBean {

    private String scheme;
    private String host;
    private String port;
    private String name;

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getName() {
        return name;
    }
}
