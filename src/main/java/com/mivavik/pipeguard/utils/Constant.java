/*
 * Names the properties config that NetUtils loads host addresses from.
 */
package com.mivavik.pipeguard.utils;

public class Constant {
    public static final String APP_CONFIG = "urlConfig";
}
