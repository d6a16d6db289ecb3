/*
 * Holds a version number and two strings for the user and privacy agreements.
 */
package com.mivavik.pipeguard.entiy;

public class PrivacyInfo {

    public int version;

    public String user_agreement;

    public String privacy_agreement;
}
