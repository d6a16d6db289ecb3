/*
 * Chooses one push channel per process and forwards login and alias calls to it. The singleton
 * keeps four enable flags. init tests them in a fixed order against the device brand and builds
 * the first matching channel object, or JPushInit when none matches, so a device that matches
 * several brand lists gets the earliest enabled one. init must run before loginIn or setAlias, and
 * a flag changed through a setter takes effect only at the next init.
 */
package com.mivavik.push;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.mivavik.push.rom.BasePushTargetInit;
import com.mivavik.push.rom.huawei.HuaweiInit;
import com.mivavik.push.rom.jspush.JPushInit;
import com.mivavik.push.rom.oppo.OppoInit;
import com.mivavik.push.rom.vivo.VivoInit;
import com.mivavik.push.rom.xiaomi.XiaomiInit;

/**
 * 推送管理: picks one channel from the device brand, falling back to JPush.
 */
public class PushTargetManager {

    private static final PushTargetManager INSTANCE = new PushTargetManager();

    private boolean mEnableHWPush;
    private boolean mEnableXiaomiPush;
    private boolean mEnableOppoPush;
    private boolean mEnableVivoPush;
    private BasePushTargetInit mPushTarget;

    private PushTargetManager() {
    }

    public static PushTargetManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化, flags in the order Huawei, Xiaomi, OPPO, vivo.
     */
    public void init(Application application, boolean enableHWPush, boolean enableXiaomiPush,
                     boolean enableOppoPush, boolean enableVivoPush) {
        mEnableHWPush = enableHWPush;
        mEnableXiaomiPush = enableXiaomiPush;
        mEnableOppoPush = enableOppoPush;
        mEnableVivoPush = enableVivoPush;
        init(application);
    }

    /**
     * Re-initialises with the current flags; a channel that was switched off is skipped.
     */
    public void init(Application application) {
        // Example: all flags true on a device whose BRAND is "Redmi". The first test fails, the
        // second matches "redmi" ignoring case, so XiaomiInit is built and the later branches are
        // not checked.
        if (mEnableHWPush && isBrand("huawei", "honor")) {
            mPushTarget = new HuaweiInit(application);
        } else if (mEnableXiaomiPush && isBrand("xiaomi", "redmi")) {
            mPushTarget = new XiaomiInit(application, false);
        } else if (mEnableOppoPush && isBrand("oppo", "realme", "oneplus")) {
            mPushTarget = new OppoInit(application);
        } else if (mEnableVivoPush && isBrand("vivo")) {
            mPushTarget = new VivoInit(application);
        } else {
            mPushTarget = new JPushInit(application);
        }
    }

    /**
     * mPushTarget starts null, so this throws NullPointerException if no init has run.
     */
    public void loginIn(Activity activity) {
        mPushTarget.loginIn(activity);
    }

    public void setAlias(String alias) {
        mPushTarget.setAlias(alias);
    }

    public void setEnableHWPush(boolean enableHWPush) {
        mEnableHWPush = enableHWPush;
    }

    public void setEnableOppoPush(boolean enableOppoPush) {
        mEnableOppoPush = enableOppoPush;
    }

    public void setEnableVivoPush(boolean enableVivoPush) {
        mEnableVivoPush = enableVivoPush;
    }

    /**
     * True if any given name equals Build.BRAND or Build.MANUFACTURER, ignoring case. A null build
     * value fails the comparison rather than throwing.
     */
    private static boolean isBrand(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }
}
