/*
 * Nests the menu reply as data, then a list of items. Each item gives a label, an icon name, and
 * an action whose meaning depends on actionType, as the field comment describes.
 */
package com.mivavik.pipeguard.entiy;

import java.util.List;

public class UserMenuBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply omits it, so a call such as getMenu().size() would then throw
         * NullPointerException.
         */
        private List<MenuBean> menu;

        public List<MenuBean> getMenu() {
            return menu;
        }

        public static class MenuBean {

            private String displayName;
            private String icon;
            /**
             * "web" opens action as a page in the h5 dir; anything else names a Fragment class.
             */
            private String actionType;
            private String action;

            public String getDisplayName() {
                return displayName;
            }

            public String getIcon() {
                return icon;
            }

            public String getActionType() {
                return actionType;
            }

            public String getAction() {
                return action;
            }
        }
    }
}
