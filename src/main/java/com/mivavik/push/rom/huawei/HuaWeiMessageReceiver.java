/*
 * Bridges HMS push callbacks to PushReceiverHandleManager. Tokens and incoming messages are
 * wrapped in a ReceiveMessage tagged HUAWEI and handed to the manager, while an empty token turns
 * Huawei push off and runs PushTargetManager.init again.
 */
package com.mivavik.push.rom.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.mivavik.push.PushTargetManager;
import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;

public class HuaWeiMessageReceiver extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        if(!TextUtils.isEmpty(token)) {
            refreshedTokenToServer(token, getBaseContext());
        } else {
            // With no usable token, the Huawei flag is cleared first so that the following init
            // runs with Huawei push disabled.
            PushTargetManager.getInstance().setEnableHWPush(false);
            PushTargetManager.getInstance().init(getApplication());
        }
    }

    /**
     * Static so HuaweiInit can send a token it fetched itself down the same path as onNewToken.
     */
    public static void refreshedTokenToServer(String token, Context context) {
        ReceiveMessage receiverInfo = new ReceiveMessage();
        receiverInfo.setTarget(PushTargetEnum.HUAWEI);
        receiverInfo.setToken(token);
        PushReceiverHandleManager.getInstance().setToken(context, receiverInfo);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if (message == null) {
            return;
        }
        String from = message.getMessageId();
        String content = message.getData();
        ReceiveMessage receiverInfo = new ReceiveMessage();
        receiverInfo.setTarget(PushTargetEnum.HUAWEI);
        receiverInfo.setContent(content);
        // Only a message id of exactly "0" counts as a data message. Any other id, null included,
        // goes to the notification handler.
        if("0".equals(from)) {
            PushReceiverHandleManager.getInstance().onMessageReceived(getApplicationContext(),receiverInfo);
        }else {
            PushReceiverHandleManager.getInstance().onNotificationReceived(getApplicationContext(),receiverInfo);
        }
    }
}
