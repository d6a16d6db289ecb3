// Stand-in for the vivo Push SDK (not served by any registry here): only the members this app calls.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

/**
 * Answers every listener at once; the register id is generated once per process.
 */
public class PushClient {

    /**
     * Set only by tests: turnOnPush and bindAlias then answer state 101 (neither 0 nor 1).
     */
    public static boolean sFail;

    private static final PushClient INSTANCE = new PushClient();

    private final String mRegId = "vivo-" + UUID.randomUUID().toString().replace("-", "");

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.isAgreePrivacyStatement()) {
            throw new VivoPushException("privacy statement not agreed");
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(sFail ? 101 : 0);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onSuccess(mRegId);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        listener.onStateChanged(sFail ? 101 : 0);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }
}
