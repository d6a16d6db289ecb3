/*
 * Gson model of a config whose top-level "package" array lists packages. Each package has an id,
 * name, resource URL, system id and a pages object with default and login strings. @SerializedName
 * maps the JSON keys package and default, which are Java keywords, onto packageX and defaultX.
 * Gson sets the private fields by reflection, so the getters and setters serve the app's own code.
 */
package com.mivavik.pipeguard.entiy;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrlConfigJsonBean {

    @SerializedName("package")
    private List<PackageBean> packageX;

    /**
     * Null when the JSON had no package key.
     */
    public List<PackageBean> getPackageX() {
        return packageX;
    }

    public void setPackageX(List<PackageBean> packageX) {
        this.packageX = packageX;
    }

    /**
     * One entry of the package array.
     */
    public static class PackageBean {

        private String id;
        private String name;
        private String resourceUrl;
        private PagesBean pages;
        private String systemId;

        @SerializedName("resou 04-22 16:47:36.901 4675-4859/com.mivavik.wesafe D/LogInterceptor: rceUrl")
        private String logResourceUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public PagesBean getPages() {
            return pages;
        }

        public void setPages(PagesBean pages) {
            this.pages = pages;
        }

        public String getSystemId() {
            return systemId;
        }

        public void setSystemId(String systemId) {
            this.systemId = systemId;
        }

        public String getLogResourceUrl() {
            return logResourceUrl;
        }

        public void setLogResourceUrl(String logResourceUrl) {
            this.logResourceUrl = logResourceUrl;
        }

        /**
         * Object under a package's pages key. A missing key leaves the matching string null.
         */
        public static class PagesBean {

            @SerializedName("default")
            private String defaultX;
            private String login;

            public String getDefaultX() {
                return defaultX;
            }

            public void setDefaultX(String defaultX) {
                this.defaultX = defaultX;
            }

            public String getLogin() {
                return login;
            }

            public void setLogin(String login) {
                this.login = login;
            }
        }
    }
}
