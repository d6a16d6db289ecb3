// Stand-in for the vivo Push SDK (not served by any registry here): only the members this app calls.
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
