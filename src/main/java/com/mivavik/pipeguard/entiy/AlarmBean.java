package com.mivavik.pipeguard.entiy;

/**
 * 告警二维码内容. Only parsed to check that the code holds a JSON object; the scanned text itself is
 * posted to the event service, so no field is read here.
 */
public class AlarmBean {
}
