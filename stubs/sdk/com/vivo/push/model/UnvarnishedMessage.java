// Stand-in for the vivo Push SDK (not served by any registry here): only the members this app calls.
package com.vivo.push.model;

import java.util.Map;

/**
 * A pass-through message and its params.
 */
public class UnvarnishedMessage {

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
