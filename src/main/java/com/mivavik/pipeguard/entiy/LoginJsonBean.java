/*
 * Holds the parsed login reply: result says whether login succeeded and carries the access token,
 * the user's id and name, and a list of organization units, each with only a display name. The
 * class has only getters, so whatever deserializes the reply fills the fields.
 */
package com.mivavik.pipeguard.entiy;

import java.util.List;

public class LoginJsonBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private boolean loginSuccess;
        private String accessToken;
        private String userId;
        private String userName;
        /**
         * Null when the reply has no units, since no default list is created here.
         */
        private List<NewUserOrganizationUnitsBean> newUserOrganizationUnits;

        public boolean isLoginSuccess() {
            return loginSuccess;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public List<NewUserOrganizationUnitsBean> getNewUserOrganizationUnits() {
            return newUserOrganizationUnits;
        }

        public static class NewUserOrganizationUnitsBean {

            private String displayName;

            public String getDisplayName() {
                return displayName;
            }
        }
    }
}
