/*
 * The password change reply: a success flag and an error object that carries a message text.
 */
package com.mivavik.pipeguard.entiy;

public class PassWordBean {

    private boolean success;
    private ErrorBean error;

    public boolean isSuccess() {
        return success;
    }

    public ErrorBean getError() {
        return error;
    }

    public static class ErrorBean {

        private String message;

        public String getMessage() {
            return message;
        }
    }
}
