package com.mivavik.pipeguard.cache;

import android.content.Context;

public class DaoUtils {

    private static Context appContext;
    private static ServiceAddressManager serviceAddressManager;

    /**
     * One manager for the application; a new application (process) gets a new one.
     */
    public static synchronized ServiceAddressManager getServiceAddressManager(Context context) {
        if (serviceAddressManager == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            serviceAddressManager = new ServiceAddressManager(appContext);
        }
        return serviceAddressManager;
    }
}
