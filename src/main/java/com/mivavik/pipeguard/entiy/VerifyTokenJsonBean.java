/*
 * The token check reply: result holds an integer state and an access token, and no state value is
 * interpreted here.
 */
package com.mivavik.pipeguard.entiy;

public class VerifyTokenJsonBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int state;
        private String accessToken;

        public int getState() {
            return state;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
