/*
 * Connects vivo push to the shared push layer. The constructor initialises the client with the
 * privacy statement accepted. loginIn turns push on and then requests the registration id.
 * setAlias binds an alias, and loginOut turns push off and unbinds the alias. If turning push on,
 * fetching the id or binding the alias fails, vivo is disabled in PushTargetManager and the
 * manager repeats init and the same operation, so control passes to another target.
 */
package com.mivavik.push.rom.vivo;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.mivavik.push.PushTargetManager;
import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;
import com.mivavik.push.rom.BasePushTargetInit;

public class VivoInit extends BasePushTargetInit {
    public VivoInit(Application application) {
        super(application);
        init();
    }

    private static final String TAG = "TAG";

    private void init() {
        try {
            // The privacy statement is accepted before initialize is called.
            PushConfig pushConfig = new PushConfig.Builder().agreePrivacyStatement(true).build();
            PushClient.getInstance(mApplication).initialize(pushConfig);
        } catch (VivoPushException e) {
            // A VivoPushException is only logged, so construction goes on and later calls go to an
            // uninitialised client.
            e.printStackTrace();
            Log.e("VivoInit",e.getMessage());
        }

    }

    @Override
    public void loginIn(Activity activity) {
        super.loginIn(activity);
        PushClient.getInstance(mApplication).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(final int state) {
                // States 0 and 1 are both treated as success.
                if (0 == state || 1 == state) {
                    Log.i("VivoInit NPL", "打开推送服务成功");
                    // The registration id is requested only after push is on. It is forwarded
                    // tagged VIVO.
                    PushClient.getInstance(mContext).getRegId(new IPushQueryActionListener() {
                        @Override
                        public void onSuccess(String s) {
                            ReceiveMessage receiveMessage = new ReceiveMessage();
                            receiveMessage.setRegId(s);
                            receiveMessage.setTarget(PushTargetEnum.VIVO);
                            PushReceiverHandleManager.getInstance().onRegister(mContext, receiveMessage);
                        }

                        @Override
                        public void onFail(Integer integer) {
                            Log.e("VivoInit NPL", "获取注册ID失败 code = " + integer);
                            // VivoPushMessageReceiver.onReceiveRegId can also forward the id.
                            PushTargetManager.getInstance().setEnableVivoPush(false);
                            PushTargetManager.getInstance().init(mApplication);
                            PushTargetManager.getInstance().loginIn(mActivity);
                        }
                    });
                } else {
                    Log.e("VivoInit NPL", "打开推送服务失败");
                    PushTargetManager.getInstance().setEnableVivoPush(false);
                    PushTargetManager.getInstance().init(mApplication);
                    PushTargetManager.getInstance().loginIn(mActivity);
                }
            }
        });
    }

    @Override
    public void setAlias(final String alias) {
        super.setAlias(alias);
        PushClient.getInstance(mApplication).bindAlias(alias, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // 处理返回值
                if (0 == state || 1 == state) {
                    ReceiveMessage receiveMessage = new ReceiveMessage();
                    receiveMessage.setAlias(alias);
                    receiveMessage.setTarget(PushTargetEnum.VIVO);
                    PushReceiverHandleManager.getInstance().onAliasSet(mContext, receiveMessage);
                } else {
                    PushTargetManager.getInstance().setEnableVivoPush(false);
                    PushTargetManager.getInstance().init(mApplication);
                    // The retry reads the mAlias field rather than the alias parameter.
                    PushTargetManager.getInstance().setAlias(mAlias);
                }
            }
        });
    }

    @Override
    public void loginOut() {
        // Both calls pass null listeners, so their results are ignored and the handler is notified
        // without waiting for them.
        PushClient.getInstance(mApplication).turnOffPush(null);
        //设置解绑alias
        PushClient.getInstance(mApplication).unBindAlias(mAlias, null);
        //告知退出登录
        ReceiveMessage receiveMessage = new ReceiveMessage();
        // The alias travels in the content field, not in the alias field.
        receiveMessage.setContent(mAlias);
        receiveMessage.setTarget(PushTargetEnum.VIVO);
        PushReceiverHandleManager.getInstance().loginOut(mContext, receiveMessage);
    }
}
